package app.sheet;

/**
 * One level entry of the RT_TextMasterStyle10Atom record.
 */
final class StyleLevel extends RefCountedObject {
    private TextDefaults10Data defaults = null;

    /**
     * The defaults object exists from construction, so reads, sizes and writes need no null check
     * before release.
     */
    public StyleLevel() {
        this.defaults = new TextDefaults10Data();
    }

    @Override
    public void onRelease() {
        if (this.defaults != null) {
            this.defaults.release();
            this.defaults = null;
        }
    }

    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        boolean result = this.defaults.read(byteSlice, destData);
        return result;
    }

    /**
     * The level adds no bytes of its own.
     */
    public int getSize() {
        int size = 0 + this.defaults.getSize();
        return size;
    }

    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        boolean result = this.defaults.write(oleDataPacket, conformanceTable);
        return result;
    }
}
