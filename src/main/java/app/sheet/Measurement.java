package app.sheet;

/**
 * Measurement
 */
public final class Measurement extends RefCountedObject {
    private TextBuffer3 label = null;
    public double value = 0.0;
    private boolean isRelative = false;

    /**
     * Instantiate object with given properties
     * @param label Label attached to measurement
     * @param value Value of measurement
     * @param br Whether the value is relative
     */
    public Measurement(TextBuffer3 label, double value, boolean br) {
        // The label is retained, so the caller keeps its own reference and dispose releases only
        // this one.
        this.label = (TextBuffer3) (label == null ? null : label.retain());
        this.value = value;
        this.isRelative = br;
    }

    @Override
    public final void dispose() {
        // Delete pointers
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
    }

    /**
     * Measurements are equal if they have the same label, same value and same relative flag
     * @param Measurement other measurement object
     * @return Whether measurements are equivalent
     */
    public final boolean equalsMeasure(Measurement Measurement) {
        // value is compared with double !=, so NaN never equals NaN while 0.0 equals -0.0.
        boolean equals = true;
        if (Measurement == null) {
            equals = false;
        } else if (!CurrencySymbols.isSameText(label, Measurement.label)) {
            equals = false;
        } else if (value != Measurement.value) {
            equals = false;
        } else if (isRelative != Measurement.isRelative) {
            equals = false;
        }
        return equals;
    }
}
