/*
 * Binary entry of an 8-byte double followed by a range rule, read and written in that order; read
 * always reports success.
 */
package app.sheet;

final class DoubleRecord extends RecordNode {

    private double value = 0.0;
    private RangeRule data = new RangeRule();

    public DoubleRecord() {
    }

    @Override
    public final void dispose() {
        this.data = null;
    }

    public final boolean read(BinaryReader r) {
        this.value = CurrencySymbols.readDouble(r);
        this.data.loadFrom(r);
        return true;
    }

    @Override
    public final int dataLength() {
        // The 8 is the double; the rule adds its own length.
        return 8 + this.data.dataLength();
    }

    public final boolean matches(AlignedReader w) {
        boolean ok;
        if ((ok = CurrencySymbols.writeDouble(w, this.value)))
            ok = this.data.matches(w);
        return ok;
    }
}
