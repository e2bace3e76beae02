/*
 * Record holding sourceId as an int and slideId through the length read and write helpers, in that
 * order in both directions. A failed sourceId write skips slideId and returns false, so the two
 * methods must keep the same order and formats.
 */
package app.sheet;

final class LinkedSlideAtom extends RecordBase {
    private int sourceId = 0;
    public int slideId = 0;

    public LinkedSlideAtom () {
        super((byte)0, '\0', (char)RecordType2.RT_LinkedSlide10Atom.code);
        sourceId = 0;
        slideId = 0;
    }

    @Override
    public final void dispose() {}

    @Override
    public final boolean acceptsWith(ByteArrayStream parser, IdCounter ids) {
        sourceId = CurrencySymbols.readIntFrom(parser);
        slideId = CurrencySymbols.readLengthFrom(parser);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
        boolean success = CurrencySymbols.writeIntTo(stream, sourceId);
        if (success) {
            success = CurrencySymbols.writeLengthTo(stream, slideId);
        }
        return success;
    }
}
