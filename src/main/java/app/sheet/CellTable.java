/*
 * Holds a list of AnchorRectB rows counted by a 16-bit value. The list is filled either from a
 * byte array at a moving offset or from a reader, written back by match, and pruned by narrow.
 * Both reading methods add a row for each counted entry even after one fails, so after reading,
 * rows holds count entries.
 */
package app.sheet;

final class CellTable
        extends RecordNode {

    private char count = 0;
    private ObjectList rows = null;

    public CellTable() {
        super();
        count = 0;
        rows = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(rows);
        if (null != rows) {
            rows.release();
            rows = null;
        }
    }

    public final boolean readBytes(byte[] bytes, IntHolder offset) {
        boolean ok = true;
        // the row count is a little-endian 16-bit value
        int local = ((int) bytes[offset.value]) & 0xFF;
        // Bytes 0x05 then 0x01 give 5 + 256 = 261 rows.
        local += (((int) bytes[offset.value + 1]) & 0xFF) << 8;
        count = (char) local;
        // The shared offset is moved past the two count bytes before any row reads from it.
        offset.value += 2;
        AnchorRectB row;
        for (char i = 0; i < count; i++) {
            row = new AnchorRectB();
            // After one row fails, later rows are still created and added but not read, and false
            // is returned.
            ok = ok && row.readValue(bytes, offset);
            CurrencySymbols.addItem(rows, row, false);
        }
        return ok;
    }

    public final boolean read(BinaryReader reader) {
        boolean ok = true;
        this.count = CurrencySymbols.readCharValue(reader);
        AnchorRectB row;
        for (char i = 0; i < count; i++) {
            row = new AnchorRectB();
            ok = ok && row.readFrom(reader);
            CurrencySymbols.addItem(rows, row, false);
        }
        return ok;
    }

    public final boolean match(AlignedReader writer) {
        boolean ok = CurrencySymbols.writeCharValue(writer, count);
        AnchorRectB row;
        for (char i = 0; ok && i < count; i++) {
            row = (AnchorRectB) CurrencySymbols.itemAtRaw(rows, i);
            ok = row.writeTo(writer);
        }
        return ok;
    }

    public final boolean narrow(RangeMatcher2 matcher) {
        short i;
        // The loop walks backwards so that removing entry i does not shift indexes still to be
        // visited. Each removed row lowers count, and the method returns true only while at least
        // one row remains.
        for (i = (short) (this.count - 1); i >= 0; i--) {
            AnchorRectB row = (AnchorRectB) CurrencySymbols.itemAtRaw(rows, i);
            if (!row.acceptEdit(matcher)) {
                CurrencySymbols.removeItem(rows, i, true);
                count--;
            }
        }
        return count > '\0';
    }
}
