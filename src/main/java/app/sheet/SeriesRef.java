/*
 * Wraps a ColorScaleRecord reference in a reference-counted object whose release step does nothing
 * extra.
 */
package app.sheet;

public final class SeriesRef extends RefCountedObject {
    public ColorScaleRecord series = null;

    public SeriesRef(int i, ColorScaleRecord newSeries) {
        this.series = newSeries;
    }

    @Override
    public final void onRelease() {
    }
}
