package app.sheet;

/**
 * Header that starts a future record bound to a range of cells (FrtRefHeader of the BIFF8
 * format): the record type, a 2-byte flag word and the range (Ref8U: first and last row, first
 * and last column). 12 bytes in all.
 */
final class CompoundCell extends RecordNode {
    public char code = 0;
    public char flags = 0;
    private AnchorRectB range = new AnchorRectB();

    public CompoundCell() {
    }

    @Override
    public final void dispose() {
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
    }

    /**
     * The range the record applies to.
     */
    public final AnchorRectB createBody() {
        return this.range;
    }

    public final boolean readFrom(BinaryReader reader) {
        this.code = CurrencySymbols.readCharValue(reader);
        this.flags = CurrencySymbols.readCharValue(reader);
        return this.range.readFrom(reader);
    }

    @Override
    public final int dataLength() {
        return 4 + this.range.dataLength();
    }

    /**
     * Writes the header: type, flags and the range.
     */
    public final boolean checkMatch(AlignedReader writer) {
        boolean ok = CurrencySymbols.writeCharValue(writer, this.code);
        ok = ok && CurrencySymbols.writeCharValue(writer, this.flags);
        ok = ok && this.range.writeTo(writer);
        return ok;
    }

    /**
     * Moves the range with an edit of the sheet; false when the edit removes it.
     */
    @Override
    public final boolean acceptEdit(RangeMatcher2 matcher) {
        return this.range.acceptEdit(matcher);
    }
}
