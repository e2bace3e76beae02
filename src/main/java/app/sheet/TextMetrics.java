package app.sheet;

/**
 * Alignment, width and height values.
 */
public final class TextMetrics extends RefCountedObject {
    /**
     * Starts with no width type (WidthUnit.NIL), with zero width and height.
     */
    private int alignment = WidthUnit.NIL;
    private double width = 0d;
    private double height = 0d;



    public final int getAlignment() {
        return this.alignment;
    }
    public final void setAlignment(int value) {
        this.alignment = value;
    }

    public final double getWidth() {
        return this.width;
    }
    public final void setWidth(double value) {
        this.width = value;
    }

    public final double getHeight() {
        return this.height;
    }
    public final void setHeight(double value) {
        this.height = value;
    }


    /**
     * Holds only primitives, so there is nothing to release.
     */
    @Override public final void dispose() {
    }

    /**
     * Copies this object's values into b.
     */
    public final void copyFrom(TextMetrics b) {
        b.alignment = this.alignment;
        b.width = this.width;
        b.height = this.height;
    }
}
