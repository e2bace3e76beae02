/*
 * Formula token with two 16-bit values, read and written in order and printed as the text
 * EscherUtil.makeFunction builds for the fixed code 23. EndMatcher and EndListMatcher create it
 * through invert3 with node type 6160.
 */
package app.sheet;

public final class CharPairMatcherB extends ExprNode {
    private char first = 1;
    private char second = 0;

    public CharPairMatcherB(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        first = CurrencySymbols.readCharValue(reader);
        second = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeCharValue(writer, first) &&
                CurrencySymbols.writeCharValue(writer, second);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = EscherUtil.makeFunction(23);
        // The caller receives an extra retained reference and must release it.
        if (null != result) result.retain();
        return result;
    }
}
