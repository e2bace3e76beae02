/*
 * Reads ChordRecord's layout followed by one int kept in the public index field; size4 adds 4
 * bytes for it and read returns the parent's result.
 */
package app.sheet;

public final class IndexBox extends ChordRecord {
    public int index;

    public IndexBox() {
        this.index = 0;
        this.index = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.index = CurrencySymbols.readIntSecond(reader);
        return read;
    }

    @Override
    public final int size4() {
        return super.size4() + 4;
    }
}
