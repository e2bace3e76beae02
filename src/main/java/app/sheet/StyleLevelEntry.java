/*
 * Pairs a CharStyleProps header with a TextDefaults9Data body and reads, sizes and writes them in
 * that order. Both parts are created in the constructor, so an entry can be written without a
 * prior read.
 */
package app.sheet;

/**
 * One level entry of the RT_TextMasterStyle9Atom record: character style props followed by data.
 */
final class StyleLevelEntry extends RefCountedObject {
    private CharStyleProps header = null;
    private TextDefaults9Data data = null;

    public StyleLevelEntry() {
        this.header = new CharStyleProps();
        this.data = new TextDefaults9Data();
    }

    @Override
    public void onRelease() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.data != null) {
            this.data.release();
            this.data = null;
        }
    }

    /**
     * The header read as shown always succeeds, so the body is always read; its result becomes the
     * return value.
     */
    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        boolean ok = this.header.readRecord(byteSlice, destData);
        return ok && this.data.read(byteSlice, destData);
    }

    /**
     * The total size is simply the header size plus the body size, with nothing else added.
     */
    public int getSize() {
        int headerSize = 0 + this.header.getSize();
        return headerSize + this.data.getSize();
    }

    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        // The body is written only after the header is written successfully.
        boolean ok = this.header.writeRecord(oleDataPacket, conformanceTable);
        return ok && this.data.write(oleDataPacket, conformanceTable);
    }
}
