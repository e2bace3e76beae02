package app.sheet;

// Counted list of AnchorRectA items.
final class FormulaListRecord extends RecordNode {
    public ObjectList items = null;

    public FormulaListRecord() {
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

    // Reads a 2-byte count then that many items.
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLength) {
        boolean read = true;
        char count = CurrencySymbols.readCharValue(reader);
        // The count is an unsigned 2-byte value, so at most 65535 items. Each item is added before
        // it is read. After one read fails, later items are still added but not read, and the
        // result stays false.
        for (char i = 0; i < count; i++) {
            AnchorRectA item = new AnchorRectA();
            CurrencySymbols.addItem(items, item, false);
            read = read && item.readFrom(reader);
        }
        return read;
    }

    // Returns the 2-byte count plus the sum of child lengths.
    @Override
    public final int lengthFor(Cursor2 cursor) {
        int len = 0;
        len += 2; // count
        for (int i = 0, count = CurrencySymbols.sizeOrZero(items); i < count; i++) {
            len += ((AnchorRectA)CurrencySymbols.itemAtRaw(items, i)).dataLength();
        }
        return len;
    }

    // Writes the count then each item.
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        // Writes the live list size truncated to 16 bits.
        boolean written = CurrencySymbols.writeCharValue(writer, (char)CurrencySymbols.sizeOf(items));
        for (int i = 0, count = CurrencySymbols.sizeOrZero(items); i < count; i++) {
            AnchorRectA item = (AnchorRectA)CurrencySymbols.itemAtRaw(items, i);
            written = written && item.writeTo(writer);
        }
        return written;
    }

    // Walks items in reverse removing those that reject the edit; returns true while any remain.
    @Override
    public final boolean acceptEdit(RangeMatcher2 ref) {
        if (ref.isActive()) {
            // Walking backward keeps the indices of items not yet visited valid when one is
            // removed.
            for (int i = CurrencySymbols.sizeOf(items) - 1; i >= 0; i--) {
                AnchorRectA area = (AnchorRectA)CurrencySymbols.itemAtRaw(items, i);
                if (!area.acceptEdit(ref)) {
                    CurrencySymbols.takeItem(items, i, true);
                }
            }
        }
        // Returns false when every area was removed or the list was already empty, even if ref is
        // inactive.
        return !CurrencySymbols.isNullOrEmpty(items);
    }
}
