/*
 * Record holding two ints that are read and written in the same order, sourceId then targetId.
 * Writing stops at the first failed write and returns false, so targetId is written only after
 * sourceId succeeds.
 */
package app.sheet;

final class LinkedShapeAtom extends RecordBase {
    private int sourceId = 0;
    private int targetId = 0;

    public LinkedShapeAtom () {
        super((byte)0, '\0', (char)RecordType2.RT_LinkedShape10Atom.code);
        sourceId = 0;
        targetId = 0;
    }

    @Override
    public final void dispose() {}

    @Override
    public final boolean acceptsWith(ByteArrayStream parser, IdCounter ids) {
        sourceId = CurrencySymbols.readIntFrom(parser);
        targetId = CurrencySymbols.readIntFrom(parser);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
        boolean success = CurrencySymbols.writeIntTo(stream, sourceId);
        if (success) {
            success = CurrencySymbols.writeIntTo(stream, targetId);
        }
        return success;
    }
}
