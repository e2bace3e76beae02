/*
 * Reference-counted value holding a kind code, a width and a height; copy builds a new instance
 * with the same three values, and onRelease has nothing to free because no references are held.
 */
package app.sheet;

public final class Metrics extends RefCountedObject {
    private int kind = DocGridType.DEFAULT;
    private double width = 0;
    private double height = 0;

    public Metrics() {
        super();

        kind = DocGridType.DEFAULT;
        width = 0;
        height = 0;
    }

    @Override
    public final void onRelease() {
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setWidth(double value) {
        this.width = value;
    }

    public final void setHeight(double value) {
        this.height = value;
    }

    public final Metrics copy() {
        Metrics result = new Metrics();

        result.kind = kind;
        result.width = width;
        result.height = height;

        return result;
    }
}
