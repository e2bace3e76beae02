package app.sheet;

/**
 * A run entry: an int value, a char value and paragraph formatting.
 */
final class StyleRunSpan extends RefCountedObject {
    public int startOffset = 0;
    public char flags = '\u0000';
    public ParagraphFormat props = null;
    public int charCount = 0;

    public StyleRunSpan(int chCount) {
        this.startOffset = 0;
        this.flags = '\u0000';
        this.props = new ParagraphFormat();
        this.charCount = chCount;
    }

    @Override
    public void onRelease() {
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
    }

    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        this.startOffset = CurrencySymbols.readIntAlt(byteSlice);
        this.flags = CurrencySymbols.readChar(byteSlice);
        return this.props.readRecord(byteSlice, destData);
    }

    public int getSize() {
        int size = 0 + 4 + 2;
        return size + this.props.getSize();
    }

    public void applyTo(ObjectHolder2 holder) {
        this.props.applyFont(holder);
    }

    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        boolean z = CurrencySymbols.writeIntAlt(oleDataPacket, this.startOffset) && CurrencySymbols.writeChar(oleDataPacket, this.flags);
        return z && this.props.writeRecord(oleDataPacket, conformanceTable);
    }
}
