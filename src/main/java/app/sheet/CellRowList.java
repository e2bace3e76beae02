/*
 * Holds a counted list of StartRangeState items whose count word also carries a one-bit flag. read
 * decodes the word and reads that many items, and match rebuilds the word and writes the items
 * back. apply passes a range edit to each item in turn and stops at the first item that refuses
 * it.
 */
package app.sheet;

final class CellRowList
        extends RecordNode {
    private int count = 0;
    private boolean hasFlag = false;
    public ObjectList items = null;

    public CellRowList() {
        super();
        count = 0;
        hasFlag = false;
        items = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(items);
        if (null != items) {
            items.release();
            items = null;
        }
    }

    public final boolean read(BinaryReader reader) {
        StartRangeState range;
        boolean ok = true;
        int val = CurrencySymbols.readIntSecond(reader);
        // the low 30 bits hold the count, the top bit a flag
        count = val & 0x3fffffff;
        // Bit 30 belongs to neither field, so it is not kept and match does not write it back:
        // 0x80000005 gives count 5 with the flag set.
        hasFlag = (val & 0x80000000) != 0;
        for (int i = 0; ok && i < count; i++) {
            range = new StartRangeState();
            // A range that fails to read ends the loop and is not added; its local reference is
            // released either way.
            if (ok = range.readFrom(reader)) {
                CurrencySymbols.addItem(items, range, true);
            }
            if (null != range)
                range.release();
        }
        return ok;
    }

    public final boolean match(AlignedReader writer) {
        boolean bit = true;
        int mt = 0;
        // Count 5 with the flag set rebuilds 0x80000005.
        mt |= count & 0x3fffffff;
        if (hasFlag) {
            mt |= 0x80000000;
        }
        bit = CurrencySymbols.writeIntSecond(writer, mt);
        StartRangeState range;
        // The loop runs to count, not to the list size, so items must hold at least count entries.
        for (int i = 0; bit && i < count; i++) {
            range = (StartRangeState) CurrencySymbols.itemAtRaw(items, i);
            bit = range.writeTo(writer);
        }
        return bit;
    }

    public final boolean apply(RangeMatcher2 matcher, char x, char y) {
        boolean ok = true;
        StartRangeState range;
        // row and column are not used here; every item is offered the same matcher.
        for (char j = 0; ok && j < count; j++) {
            range = (StartRangeState) CurrencySymbols.itemAtRaw(items, j);
            ok = range.acceptRangeEdit(matcher);
        }
        return ok;
    }
}
