/*
 * Stores a single byte flag as a record: read takes one byte, matches writes it back, dataLength
 * reports 1, and attach copies the flag.
 */
package app.sheet;

final class ByteRecord extends RecordNode {
    private byte flag = (byte) 0;

    public ByteRecord() {
        this.flag = (byte) 0;
    }

    @Override
    public final void onRelease() {
    }

    public final boolean read(BinaryReader in) {
        this.flag = CurrencySymbols.readByte(in);
        return true;
    }

    @Override
    public final int dataLength() {
        return 1;
    }

    public final boolean matches(AlignedReader out) {
        return CurrencySymbols.writeByte(out, this.flag);
    }

    @Override
    public final RecordNode newInstance() {
        return new ByteRecord();
    }

    @Override
    public final void attach(RecordNode r) {
        super.attach(r);
        this.flag = ((ByteRecord) r).flag;
    }

    @Override
    public final boolean canAttach(RecordNode node) {
        // Equal only when the base comparison passes and the two flags match.
        boolean same = super.canAttach(node);
        return same && this.flag == ((ByteRecord) node).flag;
    }
}
