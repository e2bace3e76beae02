/*
 * Binary record made of a kind code, four single-byte fields and three nested rules. read and
 * matches handle the fields in the same order, so the two must change together, and dataLength
 * must agree with what matches writes.
 */
package app.sheet;

final class CodecGroupA extends RecordNode {

    private char kind = '\0';
    private byte minLength = 0;
    private byte maxLength = 0;
    private byte flagA = 0;
    private byte flagB = 0;
    private RangeRule header = new RangeRule();
    private ComparisonRule body = new ComparisonRule();
    private ComparisonRule trailer = new ComparisonRule();

    public CodecGroupA() {
    }

    @Override
    public final void dispose() {
        this.header = null;
        this.body = null;
        this.trailer = null;
    }

    /**
     * Fails only when the body or trailer rule fails; the trailer is not read once the body fails.
     */
    public final boolean read(BinaryReader r) {
        boolean ok;
        this.kind = CurrencySymbols.readCharValue(r);
        this.minLength = CurrencySymbols.readByte(r);
        this.maxLength = CurrencySymbols.readByte(r);
        this.flagA = CurrencySymbols.readByte(r);
        this.flagB = CurrencySymbols.readByte(r);
        this.header.loadFrom(r);
        if ((ok = this.body.read(r)))
            ok = this.trailer.read(r);
        return ok;
    }

    @Override
    public final int dataLength() {
        // The 6 covers the fixed fields: kind counted as two bytes plus four single bytes.
        return 6 + this.header.dataLength() + this.body.dataLength()
            + this.trailer.dataLength();
    }

    /**
     * Writes to w despite its name, and stops at the first failed write.
     */
    public final boolean matches(AlignedReader w) {
        boolean ok;
        if ((ok = CurrencySymbols.writeCharValue(w, this.kind)))
            ok = CurrencySymbols.writeByte(w, this.minLength);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.maxLength);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.flagA);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.flagB);
        if (ok)
            ok = this.header.matches(w);
        if (ok)
            ok = this.body.matches(w);
        if (ok)
            ok = this.trailer.matches(w);
        return ok;
    }

    /**
     * Passes the edit to body and trailer only, not to the header, and always reports success.
     */
    public final boolean apply(RangeMatcher2 m, char code,
            char param) {
        this.body.applyRange(m, code, param);
        this.trailer.applyRange(m, code, param);
        return true;
    }
}
