package app.sheet;

final class TableBookmarkRecord extends RecordBase {
    private int startPosition;
    private int endPosition;
    private int bookmarkFlags;

    public TableBookmarkRecord() {
        super((byte)0, '\u0000', (char) RecordType2.RT_TextBookmarkAtom.code);
        this.startPosition = 0;
        this.endPosition = 0;
        this.bookmarkFlags = 0;
        this.startPosition = 0;
        this.endPosition = 0;
        this.bookmarkFlags = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter context) {
        this.startPosition = CurrencySymbols.readIntFrom(input);
        this.endPosition = CurrencySymbols.readIntFrom(input);
        this.bookmarkFlags = CurrencySymbols.readIntSecondFrom(input);
        return true;
    }

    @Override
    public final int getMode() {
        int size = super.getMode();
        size += 4;
        size += 4;
        size += 4;
        return size;
    }

    @Override
    public final boolean isEligibleWith(BufferStream output, IdCounter context) {
        boolean success = CurrencySymbols.validateInt(output, this.startPosition);
        if (success)
            success = CurrencySymbols.validateInt(output, this.endPosition);
        if (success)
            success = CurrencySymbols.validateIntAlt(output, this.bookmarkFlags);
        return success;
    }
}
