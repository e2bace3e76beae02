/*
 * Scalar token that prints a range from the inner start.value plus one and end.index, with 65535
 * as the third bound; invert3 gives a new CharPairMatcher of type 6145.
 */
package app.sheet;

public final class WideRangeMatcher extends ScalarMatcher {
    public WideRangeMatcher(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final ExprNode invert3() {
        return new CharPairMatcher(6145);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        char al = getInner().end.index;
        // Start 9 with end index 3 calls buildRange(10, 3, 65535, 3, true, false, true, false).
        return EscherUtil.buildRange(getInner().start.value + 1, al, 65535, al, true, false, true, false);
    }
}
