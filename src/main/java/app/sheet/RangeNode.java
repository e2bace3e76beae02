/*
 * A formula node that wraps a RangeState; ColorFormatFactory fills it through getState. read,
 * write and emit go to the state. accept changes the state only for an active matcher with an
 * ADJUST edit and, unlike GradientFill3, passes no cell position. invert3 yields a RangeBorder of
 * kind 43, and dispose drops the state reference.
 */
package app.sheet;

public final class RangeNode extends ExprNode
{
    private RangeState state = new RangeState();

    public final RangeState getState()
    {
        return state;
    }

    public RangeNode(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        this.state = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        return this.state.readFrom(reader);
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
            flag = state.acceptEdit(matcher);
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
        return state.createBody();
    }
}
