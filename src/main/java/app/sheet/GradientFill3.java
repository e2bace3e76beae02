/*
 * A formula node whose content lives in a PrivateRangeState, to which read, write and emit all go.
 * accept changes the state only for an active matcher with an ADJUST edit, passing column and row,
 * and returns true otherwise. invert3 yields a RangeBorder of kind 43 that carries no range data.
 */
package app.sheet;

public final class GradientFill3 extends ExprNode
{
    private PrivateRangeState state = new PrivateRangeState();

    public GradientFill3(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        // The state is dropped, not released, so read, write, accept and emit must not run after
        // dispose.
        this.state = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        return state.readFrom(reader);
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return state.writeTo(writer);
    }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char column, char row)
    {
        boolean flag = true;
        if ((matcher.isActive()) && (matcher.getIndex() == RecordFlags.ADJUST)) {
            flag = state.acceptEditAt(matcher, column, row);
        }

        return flag;
    }

    @Override
    public final ExprNode invert3()
    {
        return new RangeBorder(mergeFlags(43, getFlags()));
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        // The text depends on the column and row1 passed in, not on the sheet or parser.
        return state.buildText(column, row1);
    }
}
