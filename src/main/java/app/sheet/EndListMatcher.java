/*
 * List token that prints as empty text; invert3 gives a new CharPairMatcherB of node type 6160.
 * Reading, writing and range edits come from ListMatcher.
 */
package app.sheet;

public final class EndListMatcher extends ListMatcher {
    public EndListMatcher(int args) {
        super(args);
    }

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
