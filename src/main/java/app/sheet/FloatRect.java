/*
 * Reference-counted rectangle of four float edges that cannot change after construction, since
 * only getters exist; the no-argument constructor gives an all-zero rectangle. Edges are stored
 * exactly as passed, so a left greater than right is kept as it is.
 */
package app.sheet;

public final class FloatRect extends RefCountedObject
{
    private float left;
    private float top;
    private float right;
    private float bottom;
    
    public FloatRect() {
        this.left = 0.0f;
        this.top = 0.0f;
        this.right = 0.0f;
        this.bottom = 0.0f;
    }
    
    public FloatRect(final float left, final float top, final float right, final float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public final float getLeft() {
        return this.left;
    }
    
    public final float getTop() {
        return this.top;
    }
    
    public final float getRight() {
        return this.right;
    }
    
    public final float getBottom() {
        return this.bottom;
    }
}
