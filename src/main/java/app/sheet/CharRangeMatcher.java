/*
 * Expression node holding a char array whose length is serialized as its last index, maxChar; emit
 * yields empty text.
 */
package app.sheet;

public final class CharRangeMatcher extends ExprNode {
    private char maxChar = 0;
    private char[] chars = null;

    public CharRangeMatcher(int i) {
        super(i);
    }

    @Override
    public final void dispose() {
        this.chars = null;
    }

    @Override
    public final boolean read(BinaryReader binaryReader) {
        this.maxChar = CurrencySymbols.readCharValue(binaryReader);
        // maxChar is the last index, so maxChar 2 means three chars follow in the stream.
        this.chars = new char[this.maxChar + 1];
        CurrencySymbols.readChars(binaryReader, this.chars, this.maxChar + 1);
        return true;
    }

    @Override
    public final boolean write(AlignedReader binaryWriter) {
        // The count goes first, and && skips writing the chars if that write fails.
        return CurrencySymbols.writeCharValue(binaryWriter, this.maxChar) && CurrencySymbols.writeChars(binaryWriter, this.chars, 0, this.maxChar + 1);
    }

    @Override
    public final TextBuffer3 emit(RecordParser ruleInfo, WorksheetCells context, char c, char c2) {
        return CurrencySymbols.getEmptyString();
    }
}
