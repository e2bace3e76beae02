/*
 * Expression node that keeps one char, loaded by read and saved by write with the CurrencySymbols
 * char helpers; read returns true whatever was read, and write returns the helper's outcome.
 */
package app.sheet;

public final class CharLiteralB extends ExprNode {
    private char value = 0;

    public CharLiteralB(int i) {
        super(i);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean read(BinaryReader binaryReader) {
        this.value = CurrencySymbols.readCharValue(binaryReader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader binaryWriter) {
        char c = this.value;
        return CurrencySymbols.writeCharValue(binaryWriter, c);
    }

    @Override
    public final TextBuffer3 emit(RecordParser ruleInfo, WorksheetCells context, char c, char c2) {
        // Emits the empty string regardless of input.
        return CurrencySymbols.getEmptyString();
    }
}
