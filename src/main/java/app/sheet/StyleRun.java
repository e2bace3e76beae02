package app.sheet;

/**
 * One level of the master text style: an optional leading value (text types 5 and up),
 * then paragraph and character formatting.
 */
final class StyleRun extends RefCountedObject {
    /**
     * Holds the leading value in its one slot. It is null when that value was not read.
     */
    public char[] text = null;

    public ParagraphFormat props = null;
    public CharFormatExceptionData extra = null;
    public StyleRun() {
        text = null;
        this.props = new ParagraphFormat();
        this.extra = new CharFormatExceptionData();
    }

    @Override
    public void onRelease() {
        this.text = null;
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
        if (this.extra != null) {
            this.extra.release();
            this.extra = null;
        }
    }

    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        // destData.anchor must be set before this call. When its text type (props.instance) is 5
        // or more, a two-byte leading value (the level) comes before the formatting.
        if (destData.anchor.props.instance >= 5) {
            this.text = new char[1];
            this.text[0] = CurrencySymbols.readChar(byteSlice);
        }
        boolean ok = this.props.readRecord(byteSlice, destData);
        boolean result = ok && this.extra.read(byteSlice, destData);
        return result;
    }

    public int getSize() {
        int propsSize = (this.text != null ? 2 : 0) + this.props.getSize();
        return propsSize + this.extra.getSize();
    }

    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        boolean result = true;
        // Uses the same test as readRecord. At text type 5 and up, text must already be set, as
        // readRecord does.
        if (conformanceTable.anchor.props.instance >= 5) {
            result = CurrencySymbols.writeChar(oleDataPacket, this.text[0]);
        }
        boolean ok = result && this.props.writeRecord(oleDataPacket, conformanceTable);
        boolean written = ok && this.extra.write(oleDataPacket, conformanceTable);
        return written;
    }
}
