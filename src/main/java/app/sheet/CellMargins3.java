/*
 * Holds four mutable double margins (left, top, right and bottom), each starting at 0.0 and read
 * or written through plain getters and setters; dispose releases nothing because the class holds
 * no references.
 */
package app.sheet;

public final class CellMargins3 extends RefCountedObject {

    private double left = 0.0d;

    private double top = 0.0d;

    private double right = 0.0d;

    private double bottom = 0.0d;

    public final double getLeft() {
        return this.left;
    }

    public final void setLeft(double d) {
        this.left = d;
    }

    public final double getTop() {
        return this.top;
    }

    public final void setTop(double d) {
        this.top = d;
    }

    public final double getRight() {
        return this.right;
    }

    public final void setRight(double d) {
        this.right = d;
    }

    public final double getBottom() {
        return this.bottom;
    }

    public final void setBottom(double d) {
        this.bottom = d;
    }

    @Override
    public final void dispose() {
    }
}
