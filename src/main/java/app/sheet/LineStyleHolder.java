/*
 * Mutable box for one LineStyle3; it starts as _ls_solid unless another value is passed in.
 */
package app.sheet;

/**
 * Line style type
 */
public final class LineStyleHolder {
    public LineStyle3 value = LineStyle3._ls_solid;

    public LineStyleHolder() {
        value = LineStyle3._ls_solid;
    }

    public LineStyleHolder(LineStyle3 value) {
        this.value = value;
    }
}
