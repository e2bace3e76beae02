/*
 * Mutable reference-counted width and height in floats, zero by default, and the type that
 * PathCanvas.measureText and measureTextBounds return; values, negatives included, are stored
 * without checks.
 */
package app.sheet;

public final class FloatSize extends RefCountedObject
{
    private float width;
    private float height;
    
    public FloatSize() {
        this.width = 0.0f;
        this.height = 0.0f;
    }
    
    public FloatSize(final float width, final float height) {
        this.width = width;
        this.height = height;
    }
    
    public final float getWidth() {
        return this.width;
    }
    
    public final void setWidth(final float width) {
        this.width = width;
    }
    
    public final float getHeight() {
        return this.height;
    }
    
    public final void setHeight(final float height) {
        this.height = height;
    }
}
