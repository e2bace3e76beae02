/*
 * Reads ArcRecord's layout and a table of four ints that give the offset and length of a name and
 * of a data block, both measured from the record start, then gathers both into one data array,
 * name first. pos is captured before the parent read, so the reader must sit at the record start
 * when read is called. Afterwards the reader is left at the end of the data block, not after the
 * header.
 */
package app.sheet;

public final class NamedDataBox extends ArcRecord {
    public int flags3;
    private int nameOffset;
    public int nameLength;
    private int dataOffset;
    public int dataLength;
    public byte[] data;

    public NamedDataBox() {
        this.flags3 = 0;
        this.nameOffset = 0;
        this.nameLength = 0;
        this.dataOffset = 0;
        this.dataLength = 0;
        this.data = null;
        this.flags3 = 0;
        this.nameOffset = 0;
        this.nameLength = 0;
        this.dataOffset = 0;
        this.dataLength = 0;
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
        this.flags3 = CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntThird(reader);
        this.nameOffset = CurrencySymbols.readIntSecond(reader);
        this.nameLength = CurrencySymbols.readIntSecond(reader);
        this.dataOffset = CurrencySymbols.readIntSecond(reader);
        this.dataLength = CurrencySymbols.readIntSecond(reader);
        // data holds nameLength name bytes followed by dataLength data bytes; for example, a
        // 5-byte name and 20 bytes of data give 25 bytes, with the data starting at index 5.
        this.data = new byte[(this.nameLength + this.dataLength)];
        // both parts are stored at offsets relative to the start of the record
        reader.seek((long) (this.nameOffset + pos));
        CurrencySymbols.readBytesChecked(reader, this.data, 0, this.nameLength, true);
        reader.seek((long) (this.dataOffset + pos));
        CurrencySymbols.readBytesChecked(reader, this.data, this.nameLength, this.dataLength, true);
        // Only the parent's result is returned; the seeks and byte reads do not change it.
        return read;
    }

    @Override
    public final int size4() {
        // The record size is taken as the end of the data block, and the parent's size is not
        // used.
        super.size4();
        return this.dataOffset + this.dataLength;
    }
}
