/*
 * Formula token holding one byte. The byte is read and written unchanged and prints as the text
 * that EscherUtil.makeFunction builds from it; ByteMatcherAction sets it from parsed text.
 */
package app.sheet;

public final class ByteMatcher extends ExprNode {
    private byte value = 0;

    public final void setValue(byte value) { this.value = value; }

    public ByteMatcher(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        byte b = CurrencySymbols.readByte(reader);
        value = b;
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeByte(writer, value);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = EscherUtil.makeFunction(value);
        // The caller gets its own retained reference to the built text.
        if (null != result) result.retain();
        return result;
    }
}
