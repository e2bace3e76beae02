/*
 * Binary entry of a comparison rule, a one-byte flag and a four-byte count; the flag and count are
 * read only once the rule reads successfully.
 */
package app.sheet;

final class FlaggedRecord4 extends RecordNode {

    private ComparisonRule flags = new ComparisonRule();
    private boolean enabled = false;
    private int count = 0;

    public FlaggedRecord4() {
    }

    @Override
    public final void dispose() {
        this.flags = null;
    }

    public final boolean read(BinaryReader r) {
        boolean ok;
        if ((ok = this.flags.read(r))) {
            // Any non-zero byte reads as enabled; matches writes it back as 1 or 0.
            this.enabled = CurrencySymbols.readByte(r) != 0;
            this.count = CurrencySymbols.readIntSecond(r);
        }
        return ok;
    }

    @Override
    public final int dataLength() {
        // Adds 4 for the count and 1 for the flag byte.
        return this.flags.dataLength() + 4 + 1;
    }

    public final boolean matches(AlignedReader w) {
        boolean ok;
        if ((ok = this.flags.matches(w)))
            ok = CurrencySymbols.writeByte(w, this.enabled ? (byte) 1
                    : (byte) 0);
        if (ok) {
            ok = CurrencySymbols.writeIntSecond(w, this.count);
        }
        return ok;
    }

    public final boolean apply(RangeMatcher2 m, char code,
            char param) {
        // Edits reach only the rule, and the method always returns true.
        this.flags.applyRange(m, code, param);
        return true;
    }
}
