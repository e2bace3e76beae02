/*
 * A ResourceHolder followed by a list of SampleEntry2 values, each two doubles. The record is the
 * base data, a 16-bit count and then the entries in order, and getDataSize, readFrom and writeTo
 * must keep that layout in step. getEntry fills a missing slot with a new zeroed entry.
 */
package app.sheet;

final class IndexedEntries extends ResourceHolder {

    public ObjectList entries = null;
    public boolean alt = true;

    public IndexedEntries() {
        this.entries = CurrencySymbols.newEmptyList();
        this.alt = true;
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.entries);
        if(this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    /**
     * When itemAt gives null for the index, a new entry is inserted there, and the reference from
     * construction is released once the entry is in the list.
     */
    public final SampleEntry2 getEntry(int index) {
        SampleEntry2 entry;
        if((entry = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)this.entries, index)) == null) {
            SampleEntry2 created = new SampleEntry2();
            CurrencySymbols.insertItem(this.entries, index, created);
            entry = created;
            created.release();
        }

        return entry;
    }

    /**
     * With three entries the result is the base size plus 2 + 48 = 50 bytes.
     */
    @Override
    public final int getDataSize() {
        // the count, then two doubles an entry
        return super.getDataSize() + 2 + 16 * CurrencySymbols.sizeOrZero((NodeArray)this.entries);
    }

    @Override
    public final boolean readFrom(BinaryReader reader) {
        boolean ok = super.readFrom(reader);
        char count = CurrencySymbols.readCharValue(reader);

        for(char i = 0; i < count; ++i) {
            SampleEntry2 entry = new SampleEntry2();
            // After the first failed read, later entries are added without being read and keep
            // their zero values, so the list still grows by count entries.
            ok = ok && entry.readFrom(reader);
            CurrencySymbols.addItem(this.entries, entry, false);
        }

        return ok;
    }

    @Override
    public final boolean writeTo(AlignedReader writer) {
        boolean ok = super.writeTo(writer);
        // The char cast keeps only the low 16 bits of the size, while the loop below writes every
        // entry.
        boolean result = ok && CurrencySymbols.writeCharValue(writer, (char)CurrencySymbols.sizeOf((NodeArray)this.entries));
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);

        for(int i = 0; i < count; ++i) {
            SampleEntry2 entry = (SampleEntry2)CurrencySymbols.itemAtRaw(this.entries, i);
            result = result && entry.writeTo(writer);
        }

        return result;
    }
}
