package app.sheet;

/**
 * Header of a future record bound to a range of cells, without flags (FrtRefHeaderNoGrbit of the
 * BIFF8 format): the record type and the range (Ref8U). 10 bytes in all.
 */
final class CodedBodyCell extends RecordNode {
    public char code = 0;
    private AnchorRectB range = new AnchorRectB();

    public CodedBodyCell() {
    }

    @Override
    public final void dispose() {
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
    }

    public final boolean readFrom(BinaryReader reader) {
        this.code = CurrencySymbols.readCharValue(reader);
        return this.range.readFrom(reader);
    }

    public final int size() {
        return 2 + this.range.dataLength();
    }

    /**
     * Writes the header: type and range.
     */
    public final boolean checkMatch(AlignedReader writer) {
        return CurrencySymbols.writeCharValue(writer, this.code) && this.range.writeTo(writer);
    }

    /**
     * Moves the range with an edit of the sheet; false when the edit removes it.
     */
    @Override
    public final boolean acceptEdit(RangeMatcher2 matcher) {
        return this.range.acceptEdit(matcher);
    }
}
