/*
 * Keeps an ordered list of ColorRef entries that is filled from a byte array, sized in bytes, and
 * written back to another array. readEntries and writeEntries each carry a running offset returned
 * by the entry's own read or write call. count reports ten bytes per entry, and dispose clears the
 * list and leaves entries null.
 */
package app.sheet;

public final class IntRecordList extends RefCountedObject {
    public ObjectList entries = null;
    
    public IntRecordList() {
        this.entries = CurrencySymbols.newEmptyList();
    }
    
    @Override
    public final void dispose() {
        CurrencySymbols.clearAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }
    
    public final void readEntries(final byte[] data, final int srcSize) {
        int idx = 0;
        // One entry per ten bytes, rounded down, so srcSize 25 reads 2 entries and ignores the
        // last 5 bytes.
        final int n = srcSize / 10;
        for (int i = 0; i < n; ++i) {
            final ColorRef en = new ColorRef();
            idx = en.readFromBytes(data, idx);
            CurrencySymbols.addItem(this.entries, en, false);
        }
    }
    
    public final char count() {
        char count = '\0';
        final int numEntries = CurrencySymbols.size26((NodeArray)this.entries);
        // Ten bytes per entry, so 3 entries give 30; above 6553 entries the char cast drops the
        // high bits.
        count += (char)(numEntries * 10);
        return count;
    }
    
    public final void writeEntries(final byte[] data) {
        int idx = 0;
        for (int sz = CurrencySymbols.sizeOrZero((NodeArray)this.entries), i = 0; i < sz; ++i) {
            final ColorRef en = (ColorRef)CurrencySymbols.itemAtRaw(this.entries, i);
            idx = en.writeToBytes(data, idx);
        }
    }
    
    /**
     * The three parameters are stored as fillColor, lineColor and index, in that order.
     */
    public final void addEntry(final int tileIdx, final int colorVal, final char srcOffset) {
        final ColorRef en = new ColorRef();
        en.fillColor = tileIdx;
        en.lineColor = colorVal;
        en.index = srcOffset;
        CurrencySymbols.addItem(this.entries, en, false);
    }
}
