/*
 * Stores two int values, copies them between instances through newInstance and attach, and reads
 * and writes them in the order first, then second.
 */
package app.sheet;

final class IntPairRecord extends RecordNode {
    private int first;
    private int second;

    public IntPairRecord() {
        this.first = 0;
        this.second = 0;
    }

    @Override
    public final RecordNode newInstance() {
        return new IntPairRecord();
    }

    @Override
    public final void attach(final RecordNode source) {
        super.attach(source);
        // The cast throws ClassCastException if source is not an IntPairRecord, so attach expects
        // a source of this same type.
        final IntPairRecord src = (IntPairRecord) source;
        this.first = src.first;
        this.second = src.second;
    }

    public final boolean readFrom(final BinaryReader in) {
        this.first = CurrencySymbols.readIntThird(in);
        this.second = CurrencySymbols.readIntThird(in);
        return true;
    }

    @Override
    public final int dataLength() {
        return 8;
    }

    public final boolean writeTo(final AlignedReader out) {
        boolean ok = true;
        ok = (ok && CurrencySymbols.writeIntThird(out, this.first));
        ok = (ok && CurrencySymbols.writeIntThird(out, this.second));
        return ok;
    }
}
