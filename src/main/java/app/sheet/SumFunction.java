/*
 * Expression node storing one char through the binary char helpers, whose emitted text comes from
 * buildChain given the parser and the texts SUM( and ).
 */
package app.sheet;

public final class SumFunction extends ExprNode {
    private char value = 0;

    public SumFunction(int i) {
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
        // The stored char is not used when emitting.
        return buildChain(ruleInfo, new TextBuffer3("SUM("), new TextBuffer3(")"));
    }
}
