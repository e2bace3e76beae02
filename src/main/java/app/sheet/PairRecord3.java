/*
 * Fixed-size binary record of a kind code, two length bytes and a symbol code, with no nested
 * data. read always returns true, and matches writes the same fields in the same order.
 */
package app.sheet;

final class PairRecord3 extends RecordNode {

    private char kind = '\0';
    private byte minLength = 0;
    private byte maxLength = 0;
    private char symbol = '\0';

    public PairRecord3() {
    }

    public final boolean read(BinaryReader r) {
        this.kind = CurrencySymbols.readCharValue(r);
        this.minLength = CurrencySymbols.readByte(r);
        this.maxLength = CurrencySymbols.readByte(r);
        this.symbol = CurrencySymbols.readCharValue(r);
        return true;
    }

    @Override
    public final int dataLength() {
        // Two char codes counted as two bytes each, plus the two single bytes.
        return 6;
    }

    public final boolean matches(AlignedReader w) {
        boolean ok;
        ok = CurrencySymbols.writeCharValue(w, this.kind);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.minLength);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.maxLength);
        if (ok)
            ok = CurrencySymbols.writeCharValue(w, this.symbol);
        return ok;
    }
}
