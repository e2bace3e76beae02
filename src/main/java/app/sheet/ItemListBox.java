/*
 * Reads BaseDataBox's layout, a RectangleRecord, a count, then count PaletteRecords, followed by
 * one byte block whose length is the sum of their entryCount values, padded to a 4-byte boundary.
 * The records go into an ObjectList made in the constructor; dispose releases every item and then
 * the list itself. size4 follows the same layout and rounds the total up to a multiple of 4.
 */
package app.sheet;

public final class ItemListBox extends BaseDataBox {
    private RectangleRecord entries;
    private int count;
    private ObjectList items;
    private byte[] data;

    public ItemListBox() {
        this.entries = null;
        this.count = 0;
        this.items = null;
        this.data = null;
        this.entries = new RectangleRecord();
        this.count = 0;
        this.items = CurrencySymbols.newEmptyList();
        this.data = null;
    }

    @Override
    public final void dispose() {
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
        CurrencySymbols.releaseAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
        this.data = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean itemRead;
        boolean read = super.read(reader);
        if (read) {
            this.entries.read(reader);
        }
        // The count is read even after a failed header, so the position still moves past it.
        this.count = CurrencySymbols.readIntSecond(reader);
        int total = 0;
        boolean ok = read;
        int index = 0;
        // Each of the count records is created and added even after a failure, so the list always
        // holds count items; once ok is false, later records stay unread and keep the entryCount
        // of a new PaletteRecord.
        while (index < this.count) {
            PaletteRecord paletteRecord = new PaletteRecord();
            if (ok) {
                paletteRecord.read(reader);
                itemRead = true;
            } else {
                itemRead = false;
            }
            ok = itemRead;
            total += paletteRecord.entryCount;
            CurrencySymbols.addItem(this.items, paletteRecord, false);
            index++;
        }
        this.data = new byte[total];
        if (ok) {
            ok = CurrencySymbols.readBytesChecked(reader, this.data, 0, total, true);
        }
        // skip to the next 4-byte boundary
        int padding = 4 - (total % 4);
        // Example: total 10 gives 10 % 4 = 2 and a padding of 2, ending at 12; total 8 gives a
        // padding of 4, which is skipped because the data already ends on a boundary.
        if (padding != 4) {
            reader.seek((long) (reader.getPosition() + padding));
        }
        return ok;
    }

    @Override
    public final int size4() {
        int size4 = super.size4() + 16 + 4;
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.items);
        for (int i = 0; i < sizeOrZero; i++) {
            PaletteRecord paletteRecord = (PaletteRecord) CurrencySymbols.itemAtRaw(this.items, i);
            // Each item adds 16 bytes for its record plus entryCount bytes of data.
            size4 += 16 + paletteRecord.entryCount;
        }
        // Adding 3 and then clearing the low two bits rounds up: 45 becomes 48, and 44 stays 44.
        return (((size4 + 3) >> 2) << 2);
    }
}
