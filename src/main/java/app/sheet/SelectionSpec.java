package app.sheet;

/**
 * How a data bar rule draws the bar of a cell: the bar's fill and border colours and the colours
 * of the other direction (each null when the rule gives none), the colour of the axis, where the
 * axis stands as a fraction of the cell's width (0 at the left edge), whether the fill is a
 * gradient and whether the cell's value is shown beside the bar. DataBarRule2 builds one for
 * positive values and, when negative bars look different, one for negative values.
 */
public final class SelectionSpec extends RefCountedObject {
    public IntFlag fillColor = null;
    public IntFlag borderColor = null;
    public IntFlag negativeFillColor = null;
    public IntFlag negativeBorderColor = null;
    public IntFlag axisColor = null;
    public double axisPosition = 0.0;
    public boolean gradient = false;
    public boolean showValue = true;

    /**
     * The colours are kept (retained) by the new object; the caller keeps its own references.
     */
    public SelectionSpec(IntFlag fillColor, IntFlag borderColor, IntFlag negativeFillColor,
            IntFlag negativeBorderColor, IntFlag axisColor, double axisPosition, boolean gradient,
            boolean showValue) {
        this.fillColor = retained(fillColor);
        this.borderColor = retained(borderColor);
        this.negativeFillColor = retained(negativeFillColor);
        this.negativeBorderColor = retained(negativeBorderColor);
        this.axisColor = retained(axisColor);
        this.axisPosition = axisPosition;
        this.gradient = gradient;
        this.showValue = showValue;
    }

    private static IntFlag retained(IntFlag color) {
        return (color == null) ? null : (IntFlag) color.retain();
    }

    @Override
    public final void dispose() {
        if (this.fillColor != null) {
            this.fillColor.release();
            this.fillColor = null;
        }
        if (this.borderColor != null) {
            this.borderColor.release();
            this.borderColor = null;
        }
        if (this.negativeFillColor != null) {
            this.negativeFillColor.release();
            this.negativeFillColor = null;
        }
        if (this.negativeBorderColor != null) {
            this.negativeBorderColor.release();
            this.negativeBorderColor = null;
        }
        if (this.axisColor != null) {
            this.axisColor.release();
            this.axisColor = null;
        }
    }

    /**
     * Whether the cell's value is drawn together with its bar.
     */
    public final boolean showsValue() {
        return this.showValue;
    }
}
