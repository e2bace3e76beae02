/*
 * A drawing record whose body is a flat run of ShapeFlagsRecord entries. readBody fills the list
 * until the body length from the header is used up, and getBodySize and writeBody walk the same
 * list in order.
 */
package app.sheet;

final class EntryListRecord3 extends DrawingRecord2 {
    private ObjectList children9 = null;

    public EntryListRecord3() {
        this.children9 = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(this.children9);
        if (this.children9 != null) {
            this.children9.release();
            this.children9 = null;
        }
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        boolean success = super.readBody(stream);
        // This is the stream position where the body starts; the loop compares the bytes read
        // since then with header.length.
        int endPosition = stream.position;
        while (success && stream.position - endPosition < this.header.length) {
            ShapeFlagsRecord flag = new ShapeFlagsRecord();
            success = (success && flag.readFields(stream));
            CurrencySymbols.addItem(this.children9, flag, false);
        }
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        // Each entry counts as 4 bytes, so three entries add 12.
        size += (CurrencySymbols.sizeOf((NodeArray) this.children9) << 2);
        return size;
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        boolean success = super.writeBody(stream);
        int size = CurrencySymbols.sizeOrZero((NodeArray) this.children9);
        for (int i = 0; i < size; i++) {
            ShapeFlagsRecord flag = (ShapeFlagsRecord) CurrencySymbols.itemAt(this.children9, i);
            success = (success && flag.writeFields(stream));
        }
        return success;
    }
}
