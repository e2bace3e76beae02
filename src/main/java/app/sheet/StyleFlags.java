/*
 * Extends CharTriple with a fourth char of flags. The three inherited values and the flags are
 * read and written in that order, and lengthFor always reports 8. The low 8 bits of flags hold a
 * BoolErrCode, and the 256 bit is clear when the value counts as visible.
 */
package app.sheet;

final class StyleFlags extends CharTriple {
    private char flags = '\0';

    public StyleFlags() {
        super();
        flags = '\0';
    }

    @Override
    public final void releaseResources() {}

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int size) {
        setFirst(CurrencySymbols.readCharValue(reader));
        setSecond(CurrencySymbols.readCharValue(reader));
        setThird(CurrencySymbols.readCharValue(reader));
        flags = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        return 8;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean ok = CurrencySymbols.writeCharValue(writer, getFirst());
        ok = ok && CurrencySymbols.writeCharValue(writer, getSecond());
        ok = ok && CurrencySymbols.writeCharValue(writer, getThird());
        ok = ok && CurrencySymbols.writeCharValue(writer, flags);
        return ok;
    }

    public final boolean isVisible() {
        return (flags & 256) == 0;
    }

    /**
     * True only when the low byte equals 1.
     */
    public final boolean createBody() {
        return (char) (flags & 255) == '\1';
    }

    public final BoolErrCode getType() {
        return BoolErrCode.fromCode(flags & 255);
    }

    /**
     * Replaces the whole flags value with 1 or 0, which also overwrites the stored type byte.
     */
    public final void setVisible(boolean value) {
        flags = (char) (value ? 1 : 0);
    }

    public final void setType(BoolErrCode type) {
        // Sets the 256 bit alongside the code, so isVisible returns false afterwards. For example,
        // code 2 gives 258, and getType reads back 258 & 255 = 2.
        flags = (char) (type.code | 256);
    }
}
