package app.sheet;

final class BinaryRecord2 extends RecordNode {
    private byte type = 0;
    private byte subtype = 0;
    private int firstValue = 0;
    private int secondValue = 0;

    public final byte getType() {
        return this.type;
    }

    public BinaryRecord2() {
    }

    @Override
    public final RecordNode newInstance() {
        return new BinaryRecord2();
    }

    @Override
    public final void attach(RecordNode other) {
        super.attach(other);
        BinaryRecord2 source = (BinaryRecord2)other;
        this.type = source.type;
        this.subtype = source.subtype;
        this.firstValue = source.firstValue;
        this.secondValue = source.secondValue;
    }

    public final boolean read(BinaryReader reader) {
        this.type = CurrencySymbols.readByte(reader);
        this.subtype = CurrencySymbols.readByte(reader);
        this.firstValue = CurrencySymbols.readIntSecond(reader);
        this.secondValue = CurrencySymbols.readIntSecond(reader);
        return true;
    }

    @Override
    public final int dataLength() {
        return 10;
    }

    public final boolean matches(AlignedReader target) {
        boolean result = true;
        result = result && CurrencySymbols.writeByte(target, this.type);
        result = result && CurrencySymbols.writeByte(target, this.subtype);
        result = result && CurrencySymbols.writeIntSecond(target, this.firstValue);
        return result && CurrencySymbols.writeIntSecond(target, this.secondValue);
    }

    public final char createBody() {
        if (this.type == 6) {
            return (char)(this.secondValue & 255);
        }
        return '\u0000';
    }
}
