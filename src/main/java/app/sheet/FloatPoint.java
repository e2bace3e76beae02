/*
 * Mutable reference-counted pair of float coordinates; the no-argument constructor starts at 0,0
 * and each accessor reads or writes one coordinate without checks.
 */
package app.sheet;

public final class FloatPoint extends RefCountedObject
{
    private float x;
    private float y;
    
    public FloatPoint() {
        this.x = 0.0f;
        this.y = 0.0f;
    }
    
    public FloatPoint(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
    
    public final float getX() {
        return this.x;
    }
    
    public final void setX(final float x) {
        this.x = x;
    }
    
    public final float getY() {
        return this.y;
    }
    
    public final void setY(final float y) {
        this.y = y;
    }
}
