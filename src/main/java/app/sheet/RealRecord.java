/*
 * Binary entry of a comparison rule followed by an 8-byte double. The double is read only after
 * the rule reads successfully, and matches writes in the same order.
 */
package app.sheet;

final class RealRecord extends RecordNode {

    private ComparisonRule flags = new ComparisonRule();
    private double value = 0.0;

    public RealRecord() {
    }

    @Override
    public final void dispose() {
        this.flags = null;
    }

    public final boolean read(BinaryReader r) {
        boolean ok;
        if ((ok = this.flags.read(r)))
            this.value = CurrencySymbols.readDouble(r);
        return ok;
    }

    @Override
    public final int dataLength() {
        // The rule's own length plus 8 for the double.
        return this.flags.dataLength() + 8;
    }

    public final boolean matches(AlignedReader w) {
        boolean ok;
        if ((ok = this.flags.matches(w)))
            ok = CurrencySymbols.writeDouble(w, this.value);
        return ok;
    }

    public final boolean apply(RangeMatcher2 m, char code,
            char param) {
        this.flags.applyRange(m, code, param);
        return true;
    }
}
