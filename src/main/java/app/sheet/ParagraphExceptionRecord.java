/*
 * Wraps a ParagraphFormat behind a two-byte leading value that is discarded on read and written as
 * zero. Reading and writing delegate to the format, and the three setters forward to it. A record
 * built with the constructor already has an empty format, so it can be written without a prior
 * read.
 */
package app.sheet;

/**
 * RT_TextParagraphFormatExceptionAtom record: a two-byte value followed by paragraph formatting.
 */
final class ParagraphExceptionRecord extends RecordBase {
    public ParagraphFormat props = null;

    public ParagraphExceptionRecord() {
        super((byte) 0, '\0', (char) RecordType2.RT_TextParagraphFormatExceptionAtom.code);
        this.props = new ParagraphFormat();
    }

    @Override
    public void onRelease() {
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
    }

    @Override // app.sheet.RecordNode
    public boolean acceptsWith(ByteArrayStream byteSlice, IdCounter oleReadWriteObject) {
        // The cast requires the caller to pass a ShapeTable as the shared context.
        ShapeTable destData = (ShapeTable) oleReadWriteObject;
        // The leading value is skipped; zero is written back.
        CurrencySymbols.readChar(byteSlice);
        return this.props.readRecord(byteSlice, destData);
    }

    @Override // app.sheet.RecordNode
    public int getMode() {
        // The base size plus 2 for the leading value plus the format size; for a format with only
        // its mask this is base + 2 + 4.
        int size = super.getMode();
        int withCount = size + 2;
        return withCount + this.props.getSize();
    }

    @Override // app.sheet.RecordNode
    public boolean isEligibleWith(BufferStream oleDataPacket, IdCounter oleReadWriteObject) {
        ShapeTable sourceData = (ShapeTable) oleReadWriteObject;
        // The format is written only when this zero value is written successfully.
        boolean result = CurrencySymbols.writeChar(oleDataPacket, '\0');
        return result && this.props.writeRecord(oleDataPacket, sourceData);
    }

    /**
     * Turns on the font-ref mask flag inside the format, so the value is counted by getMode and
     * written.
     */
    public void setFontRef(TextAlignment3 alignmentValue) {
        this.props.setFontRef(alignmentValue);
    }

    public void setFlags(boolean boolValue1, boolean boolValue2, boolean boolValue3) {
        // The three flags are passed through as given.
        this.props.setFlags(boolValue1, boolValue2, boolValue3);
    }

    public void setColorRef(TextDirection3 colorRefValue) {
        this.props.setColorRef(colorRefValue);
    }
}
