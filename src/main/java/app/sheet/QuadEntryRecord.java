/*
 * Record whose body, after the base fields, is a list of ShapeFlagsRecord entries that this record
 * owns and releases. readBody appends exactly four entries read from the stream. addEntry appends
 * one built from three bytes and a flag. writeBody writes every entry in list order.
 */
package app.sheet;

final class QuadEntryRecord extends DrawingRecord2 {
    private ObjectList entries = null;

    public QuadEntryRecord() {
        this.entries = CurrencySymbols.newEmptyList();
    }

    public final void onRelease() {
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    public final boolean readBody(ByteArrayStream in) {
        boolean ok = super.readBody(in);
        // Entries are appended to whatever the list already holds; once one read fails, the rest
        // are still added but not read.
        for (int i = 0; i < 4; i++) {
            ShapeFlagsRecord item = new ShapeFlagsRecord();
            CurrencySymbols.addItem(this.entries, item, false);
            ok = ok && item.readFields(in);
        }
        return ok;
    }

    public final int getBodySize() {
        // Each entry counts four bytes, so four entries add 16.
        return super.getBodySize() + (CurrencySymbols.sizeOf(this.entries) << 2);
    }

    public final boolean writeBody(BufferStream out) {
        boolean ok = super.writeBody(out);
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int i = 0; i < count; i++) {
            ShapeFlagsRecord item = (ShapeFlagsRecord) CurrencySymbols.itemAtRaw(this.entries, i);
            ok = ok && item.writeFields(out);
        }
        return ok;
    }

    public final void addEntry(byte b0, byte b1, byte b2, boolean flag) {
        ShapeFlagsRecord e = new ShapeFlagsRecord();
        e.firstByte = b0;
        e.secondByte = b1;
        e.thirdByte = b2;
        e.flagBit = flag;
        CurrencySymbols.addItem(this.entries, e, false);
    }
}
