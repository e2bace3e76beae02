package app.sheet;

/**
 * A color of an extended format property (FullColorExt of the BIFF8 format): the color type
 * (xclrType: automatic, indexed, RGB, themed...), the tint or shade (-32767 to 32767), the value
 * (palette index, RGB bytes or theme color index) and 8 reserved bytes, written as zero. 16 bytes
 * in all.
 */
final class TypedValue2 extends RecordNode {
    private char code = 0;
    private short index = 0;
    private int value = 0;

    public TypedValue2() {
    }

    /**
     * The color type (xclrType).
     */
    public final char createBody() {
        return this.code;
    }

    public final void setCode(char code) {
        this.code = code;
    }

    /**
     * The tint or shade (nTintShade).
     */
    public final short getIndex() {
        return this.index;
    }

    public final void setIndex(short index) {
        this.index = index;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final boolean readFrom(BinaryReader reader) {
        this.code = CurrencySymbols.readCharValue(reader);
        this.index = CurrencySymbols.readShort(reader);
        this.value = CurrencySymbols.readIntSecond(reader);
        byte[] reserved = new byte[8];
        return CurrencySymbols.readBytesChecked(reader, reserved, 0, 8, true);
    }

    @Override
    public final int dataLength() {
        return 16;
    }

    /**
     * Writes the color: type, tint, value and the 8 reserved zero bytes.
     */
    public final boolean checkMatch(AlignedReader writer) {
        boolean ok = CurrencySymbols.writeCharValue(writer, this.code);
        ok = ok && CurrencySymbols.writeCharValue(writer, (char) this.index);
        ok = ok && CurrencySymbols.writeIntSecond(writer, this.value);
        ok = ok && CurrencySymbols.writeBytesRange(writer, new byte[8], 0, 8);
        return ok;
    }

    @Override
    public final RecordNode newInstance() {
        return new TypedValue2();
    }

    @Override
    public final void attach(RecordNode node) {
        super.attach(node);
        TypedValue2 source = (TypedValue2) node;
        this.code = source.code;
        this.index = source.index;
        this.value = source.value;
    }
}
