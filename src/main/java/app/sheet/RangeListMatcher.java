/*
 * List token that prints a range from the last item of its list: that item's start.value plus one
 * and its end.index, with 65535 as the third bound. An empty list prints null. invert3 gives a new
 * CharPairMatcher of type 6145.
 */
package app.sheet;

public final class RangeListMatcher extends ListMatcher {
    public RangeListMatcher(int args) {
        super(args);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final ExprNode invert3() {
        return new CharPairMatcher(6145);
    }

    //wide range whole list

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = null;
        // emit reads the items of sequence directly, so readAlt must have filled sequence first.
        boolean rel = !CurrencySymbols.isNullOrEmpty((NodeArray) sequence.items);
        if (rel) {
            int point = CurrencySymbols.sizeOf((NodeArray) sequence.items) - 1;
            StartRangeState last = (StartRangeState) CurrencySymbols.itemAtRaw(sequence.items, point);
            char another = last.end.index;
            // A last item with start 9 and end index 3 calls buildRange(10, 3, 65535, 3, true,
            // false, true, false).
            result = EscherUtil.buildRange(last.start.value + 1, another, 65535, another, true, false, true, false);
        }

        return result;
    }
}
