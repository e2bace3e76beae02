/*
 * Holds a flag and a start value, copies them between instances through newInstance and attach,
 * and reads and writes them in a fixed order.
 */
package app.sheet;

final class StartRecord extends RecordNode {
    private int start;
    private int flag;

    public StartRecord() {
        this.start = 0;
        this.flag = 0;
    }

    @Override
    public final RecordNode newInstance() {
        return new StartRecord();
    }

    @Override
    public final void attach(final RecordNode source) {
        super.attach(source);
        final StartRecord src = (StartRecord) source;
        this.start = src.start;
        this.flag = src.flag;
    }

    /**
     * The flag is read before start, the reverse of the field order; writeTo uses the same order,
     * and the two methods must change together.
     */
    public final boolean readFrom(final BinaryReader in) {
        this.flag = CurrencySymbols.readIntThird(in);
        this.start = CurrencySymbols.readIntAlt(in);
        return true;
    }

    @Override
    public final int dataLength() {
        return 8;
    }

    public final boolean writeTo(final AlignedReader out) {
        boolean ok = true;
        ok = (ok && CurrencySymbols.writeIntThird(out, this.flag));
        ok = (ok && CurrencySymbols.writeIntAlt(out, this.start));
        return ok;
    }
}
