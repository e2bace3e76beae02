/*
 * Holds one sheet record made of a position, a visibility, a story type and a text, and moves it
 * to and from a binary record stream. readRecordData reads the fields in a fixed order, writeData
 * writes them in that same order, and lengthFor sizes that layout. The object owns its text
 * buffer: setText releases the old buffer before storing the new one, and dispose releases it. A
 * code of 1536 or above selects the Unicode text form. setPositionIfMatch rewrites only the
 * position inside an already written stream.
 */
package app.sheet;

final class FieldSegment extends RecordNode
{
    public final int getPosition() {
        return this.position;
    }
    
    public final SheetType createBody() {
        return this.storyType;
    }
    
    public final TextBuffer3 getText() {
        return this.text;
    }
    
    public final void setText(final TextBuffer3 text) {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        // The old buffer is released before the new value is stored, so replacing the text does
        // not keep the previous reference.
        this.text = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
    }
    
    public FieldSegment() {
        this.position = 0;
        this.visibility = SheetVisibility2._hs_visible;
        this.storyType = SheetType._st_worksheet;
        this.text = new TextBuffer3("");
    }
    
    @Override
    public final void dispose() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }
    
    public final void setProperties(final SheetVisibility2 visibility, final SheetType storyType, final TextBuffer3 text) {
        this.visibility = visibility;
        this.storyType = storyType;
        this.setText(text);
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 code, final BinaryReader reader, final int length) {
        // A code below 1536 means 8-bit text. Unlike lengthFor and writeData, this method needs a
        // non-null code, because it reads the code without a null check.
        final boolean unicode = code.code >= 1536;
        this.position = CurrencySymbols.readIntSecond(reader);
        this.visibility = SheetVisibility2.fromCode(CurrencySymbols.readByte(reader));
        this.storyType = SheetType.fromCode(CurrencySymbols.readByte(reader));
        // The character count is the next byte, masked with 0xFF so that counts from 128 to 255
        // are not read as negative; for example, byte -1 becomes 255.
        final TextBuffer3 tmpText = EscherUtil.readFormula(unicode, (char)(CurrencySymbols.readByte(reader) & 0xFF), reader);
        this.setText(tmpText);
        // setText keeps whatever copyOrDefault returns, so the reference from readFormula is
        // released here.
        if (tmpText != null) {
            tmpText.release();
        }
        return true;
    }
    
    @Override
    public final int lengthFor(final Cursor2 code) {
        final boolean unicode = code == null || code.code >= 1536;
        // The 7 bytes cover the fixed fields written before the text: position, visibility,
        // story type and the 8-bit character count.
        return 7 + EscherUtil.formulaLength(unicode, this.text, false);
    }
    
    @Override
    public final boolean writeData(final Cursor2 code, final AlignedReader writer) {
        final boolean unicode = code == null || code.code >= 1536;
        // The && chain stops at the first failed write and returns false.
        return CurrencySymbols.writeIntSecond(writer, this.position) && CurrencySymbols.writeByte(writer, (byte)this.visibility.code) && CurrencySymbols.writeByte(writer, (byte)this.storyType.code) && CurrencySymbols.writeByte(writer, (byte)CurrencySymbols.lengthOrZero(this.text)) && EscherUtil.matchFormula(unicode, this.text, false, writer);
    }
    
    public final boolean setPositionIfMatch(final AlignedReader writer, final int offset, final int position) {
        boolean success = false;
        // The cached position changes only after both the seek and the write succeed, so a failed
        // patch leaves the object unchanged.
        if (writer.seekTo(offset) && CurrencySymbols.writeIntSecond(writer, position)) {
            this.position = position;
            success = true;
        }
        return success;
    }
    
    private int position;
    
    private SheetVisibility2 visibility;
    
    private SheetType storyType;
    
    private TextBuffer3 text;
}
