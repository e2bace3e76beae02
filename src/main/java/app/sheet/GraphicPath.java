/*
 * Reference-counted path builder whose building calls all have empty bodies and whose isClosed
 * always returns false, so a path of this exact class records no geometry; only a subclass
 * overriding these methods keeps points, curves, rectangles or ovals.
 */
package app.sheet;

public class GraphicPath extends RefCountedObject
{
    public void moveTo(final float n, final float n2) {
    }
    
    public void lineTo(final float n, final float n2) {
    }
    
    public void curveTo(final float n, final float n2, final float n3, final float n4) {
    }
    
    public void arcTo(final float n, final float n2, final float n3, final float n4, final float n5) {
    }
    
    public void quadTo(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
    }
    
    public void addRect3(final FloatRect floatRect, final boolean b) {
    }
    
    public void addOval(final FloatRect floatRect, final boolean b) {
    }
    
    public void close() {
    }
    
    public boolean isClosed() {
        return false;
    }
}
