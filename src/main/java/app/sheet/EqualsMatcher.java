/*
 * Comparison token that prints by passing the text "=" to buildPairChain and returning what it
 * builds; it stores no data of its own.
 */
package app.sheet;

public final class EqualsMatcher extends ExprNode {
    public EqualsMatcher(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = null;
        result = buildPairChain(parser, new TextBuffer3("="));
        return result;
    }
}
