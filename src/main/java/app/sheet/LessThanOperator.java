package app.sheet;

/**
 * Phonetic settings of a sheet (PhoneticInfo record, 0x00EF, of the BIFF8 format): the font of
 * the phonetic text, its flags (phType: character set, alcH: alignment) and the ranges of cells
 * they apply to (SqRef: a count, then 8 bytes a range).
 */
final class LessThanOperator extends RecordNode {
    private char font = 0;
    private char flags = 0;
    private ObjectList ranges = CurrencySymbols.newEmptyList();

    public LessThanOperator() {
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.ranges);
        if (this.ranges != null) {
            this.ranges.release();
            this.ranges = null;
        }
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int length) {
        this.font = CurrencySymbols.readCharValue(reader);
        this.flags = CurrencySymbols.readCharValue(reader);
        char count = CurrencySymbols.readCharValue(reader);
        boolean ok = true;
        for (int i = 0; ok && i < count; i++) {
            AnchorRectB range = new AnchorRectB();
            ok = range.readFrom(reader);
            CurrencySymbols.addItem(this.ranges, range, false);
        }
        return ok;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        return 6 + 8 * CurrencySymbols.sizeOrZero((NodeArray) this.ranges);
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        int count = CurrencySymbols.sizeOrZero((NodeArray) this.ranges);
        boolean ok = CurrencySymbols.writeCharValue(writer, this.font)
                && CurrencySymbols.writeCharValue(writer, this.flags)
                && CurrencySymbols.writeCharValue(writer, (char) count);
        for (int i = 0; ok && i < count; i++) {
            ok = ((AnchorRectB) CurrencySymbols.itemAtRaw(this.ranges, i)).writeTo(writer);
        }
        return ok;
    }
}
