/*
 * Scalar token that prints a range from the inner start.value and end.index plus one, with 255 as
 * the fourth bound; invert3 gives a new CharPairMatcher of type 6145.
 */
package app.sheet;

public final class OffsetRangeMatcherB extends ScalarMatcher {
    public OffsetRangeMatcherB(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final ExprNode invert3() {
        return new CharPairMatcher(6145);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        char ats = getInner().start.value;
        // Start 7 with end index 0 calls buildRange(7, 1, 7, 255, false, true, false, true).
        char ae = getInner().end.index;
        return EscherUtil.buildRange(ats, ae + 1, ats, 255, false, true, false, true);
    }
}
