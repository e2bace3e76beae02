package app.sheet;

/**
 * One row of FontTable: the font it describes (name, size and relative flag, compared with
 * Measurement.equalsMeasure) with the ascent and the line height that go with it.
 */
final class FontEntry extends RefCountedObject {

    public Measurement matcher = null;
    public double ascent = 0.0;
    public double height = 0.0;

    /**
     * The entry takes over the caller's reference to matcher and releases it in dispose.
     */
    public FontEntry(Measurement matcher, double ascent, double height) {
        this.matcher = matcher;
        this.ascent = ascent;
        this.height = height;
    }

    @Override
    public final void dispose() {
        if (this.matcher != null) {
            this.matcher.release();
            this.matcher = null;
        }
    }
}
