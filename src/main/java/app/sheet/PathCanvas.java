/*
 * Drawing surface for paths, shapes, text and images in which every void method has an empty body,
 * every create method and getTransform return null, and the two measuring methods return a new
 * zero FloatSize. Code using this class itself draws nothing and must handle null pens, brushes,
 * paths, transforms, fonts and images; real output needs a subclass that overrides these methods.
 */
package app.sheet;

public class PathCanvas extends RefCountedObject
{
    public void beginDrawing() {
    }
    
    public void endDrawing() {
    }
    
    public void drawPath(final GraphicPath graphicPath) {
    }
    
    public void moveTo(final float n, final float n2) {
    }
    
    public void lineTo(final float n, final float n2) {
    }
    
    public void setWidth(final float n) {
    }
    
    public void setTransform(final Transform transform) {
    }
    
    /**
     * Returns null rather than an identity Transform, so code that saves and restores the
     * transform has to handle null.
     */
    public Transform getTransform() {
        return null;
    }
    
    public void setPen(final PathElement pathElement) {
    }
    
    public void setShadowColor(final byte b, final byte b2, final byte b3, final byte b4) {
    }
    
    public void setColor(final int n) {
    }
    
    public void setBrush(final PathElement pathElement) {
    }
    
    public void setFillColor(final byte b, final byte b2, final byte b3, final byte b4) {
    }
    
    public void setAlpha(final int n) {
    }
    
    public void setOpacity(final float n) {
    }
    
    public void beginGroup() {
    }
    
    public void endGroup() {
    }
    
    public void setDashPattern(final float n, final float[] array, final int n2) {
    }
    
    public void drawLine(final FloatPoint floatPoint, final FloatPoint floatPoint2) {
    }
    
    public void drawRect(final FloatRect floatRect, final DrawStyle style) {
    }
    
    public void fillRect(final FloatRect floatRect) {
    }
    
    public void clipRect(final FloatRect floatRect) {
    }
    
    public void drawPathStyled(final GraphicPath graphicPath, final DrawStyle style) {
    }
    
    public void fillPath(final GraphicPath graphicPath) {
    }
    
    public void clipPath(final GraphicPath graphicPath) {
    }
    
    public Transform createCurve(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
        return null;
    }
    
    public Transform createMoveTo(final float n, final float n2) {
        return null;
    }
    
    public Transform createScale(final float n, final float n2) {
        return null;
    }
    
    public PathElement createLinearGradient(final float n, final float n2, final float n3, final float n4) {
        return null;
    }
    
    public PathElement createColor(final byte b, final byte b2, final byte b3, final byte b4) {
        return null;
    }
    
    public PathElement createPen(final int n) {
        return null;
    }
    
    public PaintHandle createPattern(final NodeArray list, final float[] array) {
        return null;
    }
    
    /**
     * Returns null, so a caller cannot build a path through this base class without a null check
     * before moveTo or drawPath.
     */
    public GraphicPath createPathBuilder() {
        return null;
    }
    
    public void drawImage(final PaintHandle paintHandle, final FloatPoint floatPoint, final FloatPoint floatPoint2) {
    }
    
    /**
     * Ignores every size and pixel argument and returns null, so setShadow and drawShape receive
     * null when given a handle from here.
     */
    public FillHandle createImage(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final byte[] array, final int n7) {
        return null;
    }
    
    public void reset() {
    }
    
    public void setShadow(final FillHandle fillHandle) {
    }
    
    public void drawShape(final FloatRect floatRect, final FillHandle fillHandle) {
    }
    
    /**
     * Returns null, so drawText, drawTextInRect and drawTextLines can be handed a null Dimensions
     * by code built on this class.
     */
    public Dimensions createFont(final TextBuffer3 textBuffer3, final float n, final int n2) {
        return null;
    }
    
    public void drawText(final TextBuffer3 textBuffer3, final FloatPoint floatPoint, final Dimensions dimensions) {
    }
    
    public void drawTextInRect(final TextBuffer3 textBuffer3, final FloatRect floatRect, final Dimensions dimensions) {
    }
    
    public void drawTextLines(final TextBuffer3 textBuffer3, final FloatRect floatRect, final Dimensions dimensions, final int n) {
    }
    
    /**
     * A new zero-size object is returned on each call, never null, so callers can read width and
     * height directly; they own the returned reference.
     */
    public FloatSize measureText(final TextBuffer3 textBuffer3, final Dimensions dimensions) {
        return new FloatSize(0.0f, 0.0f);
    }
    
    public FloatSize measureTextBounds(final TextBuffer3 textBuffer3, final Dimensions dimensions) {
        return new FloatSize(0.0f, 0.0f);
    }
}
