package app.sheet;

// Pair of (leading char, string block) record parts.
final class PairRecord2 extends RecordNode {
    public CharRecord first = null;           // leading char
    public StringBlockRecord second = null;   // trailing string block

    /**
     * Both parts are created eagerly so initialize and readRecordData can fill them without null
     * checks.
     */
    public PairRecord2() {
        this.first = new CharRecord();
        this.second = new StringBlockRecord();
    }

    @Override
    public final void dispose() {
        if (first != null) {
            first.release();
            first = null;
        }
        if (second != null) {
            second.release();
            second = null;
        }
    }

    public final void initialize(char firstValue, TextBuffer3 secondText) {
        first.value = firstValue;
        second.initialize(secondText);
    }

    // Reads the leading char then the trailing string block.
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLength) {
        // Only the string-block read decides the return value.
        first.readValue(reader);
        return second.read(reader);
    }

    // Returns char-record length plus string-block length.
    @Override
    public final int lengthFor(Cursor2 cursor) {
        int len = 0;
        len += first.dataLength();
        len += second.dataLength();
        return len;
    }

    // Writes the leading char, then the string block if that succeeded.
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean written = first.writeValue(writer);
        written = written && second.write(writer);
        return written;
    }

    @Override
    public final boolean canAttach(RecordNode src) {
        // Only the string blocks are compared, so pairs with different leading chars still count
        // as attachable.
        boolean can = super.canAttach(src);
        PairRecord2 other = (PairRecord2)src;
        can = can && second.canAttach(other.second);
        return can;
    }
}
