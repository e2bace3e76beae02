/*
 * Scalar token that prints as empty text; invert3 gives a new CharPairMatcherB of node type 6160.
 * Reading, writing and range edits come from ScalarMatcher.
 */
package app.sheet;

public final class EndMatcher extends ScalarMatcher {
    public EndMatcher(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final ExprNode invert3() {
        return new CharPairMatcherB(6160);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        return CurrencySymbols.getEmptyString();
    }
}
