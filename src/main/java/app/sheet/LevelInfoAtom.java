/*
 * Record holding one int level. acceptsWith reads it from the parser, isEligibleWith writes it
 * back, and getMode counts its 4 bytes on top of the base size.
 */
package app.sheet;

final class LevelInfoAtom extends RecordBase {
    private int level = 0;

    public LevelInfoAtom() {
        super((byte)0, '\0', (char)RecordType2.RT_LevelInfoAtom.code);
        level = 0;
    }

    @Override
    public final void dispose() {}

    @Override
    public final boolean acceptsWith(ByteArrayStream parser, IdCounter ids) {
        level = CurrencySymbols.readIntFrom(parser);
        return true;
    }

    @Override
    public final int getMode() {
        int len = super.getMode();
        len += 4; // level
        return len;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
        return CurrencySymbols.writeIntTo(stream, level);
    }
}
