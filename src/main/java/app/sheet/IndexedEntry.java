/*
 * Pairs a threshold index with an icon set kind; ChartSeriesState reads one per threshold position
 * to remap the chosen index and icon set.
 */
package app.sheet;

final class IndexedEntry extends RefCountedObject {

    private int index = 0;
    private IconSetType kind = IconSetType._ist_noicons;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int v) {
        this.index = v;
    }

    public final IconSetType getKind() {
        return this.kind;
    }

    public final void setKind(IconSetType v) {
        this.kind = v;
    }

    public IndexedEntry() {
    }

    @Override
    public final void dispose() {
    }
}
