/*
 * Holds a table of RangeCondition entries. readFrom reads a 16-bit count and then that many
 * conditions into the list. dataLength sizes the table as the count plus eight bytes per entry,
 * and validate writes the count and hands the output to each entry in list order.
 */
package app.sheet;

final class EntryTable extends RecordNode {
    private ObjectList entries;

    public EntryTable() {
        this.entries = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseFields() {
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }

    }

    public final boolean readFrom(BinaryReader reader) {
        // Existing entries are released first, so reading again replaces the table instead of
        // appending to it.
        CurrencySymbols.releaseAll(this.entries);
        char count = CurrencySymbols.readCharValue(reader);
        char index = 0;
        while (index < count) {
            RangeCondition condition;
            (condition = new RangeCondition()).readFrom(reader);
            CurrencySymbols.addItem(this.entries, condition, true);
            // addItem is given true, and the local reference is released right after it.
            condition.release();
            ++index;
        }

        return true;
    }

    @Override
    public final int dataLength() {
        // For three entries this gives 2 + 3 * 8 = 26 bytes.
        return 2 + CurrencySymbols.sizeOf((NodeArray) this.entries) * 8;
    }

    public final boolean validate(AlignedReader out) {
        boolean ok = true;
        char count = (char) CurrencySymbols.sizeOf((NodeArray) this.entries);
        ok = ok && CurrencySymbols.writeCharValue(out, count);
        for (char index = 0; ok && index < count; ++index) {
            RangeCondition condition = (RangeCondition) CurrencySymbols.itemAt(this.entries, index);
            ok = ok && condition.matches(out);
        }

        return ok;
    }
}
