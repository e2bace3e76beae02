/*
 * A base header of a version and a recordSize, which size4 reports as a fixed 8 bytes. readAt
 * moves the reader to pos + recordSize, the end of a record that started at pos, and returns the
 * seek's result.
 */
package app.sheet;

public class OffsetBox extends RefCountedObject {
    public int version;
    public int recordSize;

    public OffsetBox() {
        this.version = 0;
        this.recordSize = 0;
        this.version = 0;
        this.recordSize = 0;
    }

    @Override
    public void dispose() {
    }

    public boolean read(BinaryReader reader) {
        this.version = CurrencySymbols.readIntThird(reader);
        this.recordSize = CurrencySymbols.readIntSecond(reader);
        return true;
    }

    public int size4() {
        return 8;
    }

    public final boolean readAt(int pos, BinaryReader reader) {
        return reader.seek((long) (this.recordSize + pos));
    }
}
