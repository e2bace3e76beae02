package app.sheet;

// Record holding a short count followed by that many FourByteRecord children.
final class RecordListRecord extends RecordNode {
    /**
     * The stored count, not the list size, is what writeData emits, so the two must agree after
     * any edit.
     */
    private short count = 0;                  // number of items.
    public ObjectList items = null;   // child records.

    public RecordListRecord() {
        count = 0;
        items = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(items);
        if (items != null) {
            items.release();
            items = null;
        }
    }

    // Reads a short count then that many records.
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLength) {
        // The count is signed. A value with the high bit set reads as negative, and then no items
        // are read.
        count = CurrencySymbols.readShort(reader);
        for (int i = 0; i < count; i++) {
            FourByteRecord item = new FourByteRecord();
            CurrencySymbols.addItem(items, item, false);
            // The method returns true whatever the item reads report.
            item.readFrom(reader);
        }
        return true;
    }

    // Returns the 2-byte count plus the sum of child lengths.
    @Override
    public final int lengthFor(Cursor2 cursor) {
        int len = 0;
        len += 2; // count short
        for (int i = 0, size = CurrencySymbols.sizeOrZero(items); i < size; i++) {
            len += ((FourByteRecord)CurrencySymbols.itemAtRaw(items, i)).dataLength();
        }
        return len;
    }

    // Writes the count short then each child.
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        // Writes the stored count, so a reader of this output expects exactly that many children
        // to follow.
        boolean written = CurrencySymbols.writeShort(writer, count);
        for (int i = 0, size = CurrencySymbols.sizeOrZero(items); i < size; i++) {
            FourByteRecord item = (FourByteRecord)CurrencySymbols.itemAtRaw(items, i);
            written = written && item.matches(writer);
        }
        return written;
    }

    // Returns a new empty instance of this concrete type.
    @Override
    public final RecordNode newInstance() {
        return new RecordListRecord();
    }

    // Copies the count and deep-copies all children.
    @Override
    public final void attach(RecordNode src) {
        super.attach(src);
        RecordListRecord other = (RecordListRecord)src;
        // Copies are appended, so this list must be empty before attach or they join the existing
        // children.
        count = other.count;
        for (int i = 0, size = CurrencySymbols.sizeOrZero(other.items); i < size; i++) {
            FourByteRecord copy = (FourByteRecord)((FourByteRecord)CurrencySymbols.itemAtRaw(other.items, i)).createCopy();
            CurrencySymbols.addItem(items, copy, false);
        }
    }

    @Override
    public final boolean canAttach(RecordNode src) {
        boolean can = super.canAttach(src);
        RecordListRecord other = (RecordListRecord)src;
        // Items are compared pairwise up to count, so both lists must hold at least count entries.
        can = can && count == other.count;
        if (can) {
            for (int i = 0; i < count; i++) {
                FourByteRecord record1 = (FourByteRecord)CurrencySymbols.itemAtRaw(items, i);
                FourByteRecord record2 = (FourByteRecord)CurrencySymbols.itemAtRaw(other.items, i);
                can = can && record1.canAttach(record2);
            }
        }
        return can;
    }
}
