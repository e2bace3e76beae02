/*
 * Reads ArcRecord's layout, two discarded ints and two offset/size pairs, each offset measured
 * from the record start, then copies both blocks into a single data array. pos is captured before
 * the parent read, so the reader must be at the record start when read is called; afterwards it is
 * left at the end of the second block.
 */
package app.sheet;

public final class OffsetDataBox extends ArcRecord {
    private int offset;
    private int size;
    private int dataOffset;
    private int dataSize;
    private byte[] data;

    public OffsetDataBox() {
        this.offset = 0;
        this.size = 0;
        this.dataOffset = 0;
        this.dataSize = 0;
        this.data = null;
        this.offset = 0;
        this.size = 0;
        this.dataOffset = 0;
        this.dataSize = 0;
        this.data = null;
    }

    @Override
    public final void dispose() {
        this.data = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        int pos = reader.getPosition();
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntThird(reader);
        this.offset = CurrencySymbols.readIntSecond(reader);
        this.size = CurrencySymbols.readIntSecond(reader);
        this.dataOffset = CurrencySymbols.readIntSecond(reader);
        this.dataSize = CurrencySymbols.readIntSecond(reader);
        // The first block fills indices 0 to size - 1 and the second follows from index size; for
        // example, sizes 4 and 12 give a 16-byte array.
        this.data = new byte[(this.size + this.dataSize)];
        // both parts are stored at offsets relative to the start of the record
        reader.seek((long) (this.offset + pos));
        CurrencySymbols.readBytesChecked(reader, this.data, 0, this.size, true);
        reader.seek((long) (this.dataOffset + pos));
        CurrencySymbols.readBytesChecked(reader, this.data, this.size, this.dataSize, true);
        // Only the parent's result is returned.
        return read;
    }

    @Override
    public final int size4() {
        // Reports the record as ending where the second block ends; the parent's size is not used.
        super.size4();
        return this.dataOffset + this.dataSize;
    }
}
