/*
 * Keeps an ordered list of Color15 entries that is filled from a byte array, sized in bytes, and
 * written back to another array. readEntries and writeEntries each carry a running offset that the
 * entry's own read or write call returns. count reports the byte length as two bytes per entry.
 * dispose clears the list and leaves entries null.
 */
package app.sheet;

public final class ByteTripleList extends RefCountedObject {
    public ObjectList entries = null;
    
    public ByteTripleList() {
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
        // One entry per two bytes of srcSize, rounded down, so srcSize 7 reads 3 entries and
        // ignores the odd byte.
        final int n = srcSize / 2;
        for (int i = 0; i < n; ++i) {
            final Color15 trip = new Color15();
            idx = trip.readFromBytes(data, idx);
            CurrencySymbols.addItem(this.entries, trip, false);
        }
    }
    
    public final char count() {
        char count = '\0';
        final int numEntries = CurrencySymbols.size26((NodeArray)this.entries);
        // Two bytes per entry, so 5 entries give 10; the char cast keeps only the low 16 bits of
        // larger counts.
        count += (char)(numEntries << 1);
        return count;
    }
    
    /**
     * Entries are written in list order from offset 0, and the caller sizes data.
     */
    public final void writeEntries(final byte[] data) {
        int idx = 0;
        for (int sz = CurrencySymbols.sizeOrZero((NodeArray)this.entries), i = 0; i < sz; ++i) {
            final Color15 trip = (Color15)CurrencySymbols.itemAtRaw(this.entries, i);
            idx = trip.writeToBytes(data, idx);
        }
    }
    
    public final void addEntry(final byte a, final byte b, final byte c) {
        final Color15 trip = new Color15();
        trip.red = a;
        trip.green = b;
        trip.blue = c;
        // The new entry goes to the end of the list, so writeEntries emits it after every existing
        // entry.
        CurrencySymbols.addItem(this.entries, trip, false);
    }
}
