/*
 * Reads ArcRecord's layout, an index int and a nested TripleRecord; size4 counts the index as 4
 * bytes and the entries as a fixed 12.
 */
package app.sheet;

public final class IndexEntryBox extends ArcRecord {
    public int index;
    public TripleRecord entries;

    public IndexEntryBox() {
        this.index = 0;
        this.entries = null;
        this.index = 0;
        this.entries = new TripleRecord();
    }

    @Override
    public final void dispose() {
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.index = CurrencySymbols.readIntThird(reader);
        // The entries are read only when the parent read succeeded, and their result decides the
        // return value.
        return read && this.entries.read(reader);
    }

    @Override
    public final int size4() {
        return super.size4() + 4 + 12;
    }
}
