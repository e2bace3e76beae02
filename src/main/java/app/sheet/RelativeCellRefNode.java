package app.sheet;

/**
 * The relative cell reference token of shared formulas (ptgRefN): the row, then the column with
 * its relative flags, relative parts counted from the cell that the formula stands in. Its text
 * is the cell that it names from there ("B3", "$B3").
 */
public final class RelativeCellRefNode extends ExprNode
{
    private PrivateCellState state = new PrivateCellState();

    public RelativeCellRefNode(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        if (this.state != null) {
            this.state.release();
            this.state = null;
        }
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
        // As for GradientFill3, only an active ADJUST matcher passes the cell position on.
        if ((matcher.isActive()) && (matcher.getIndex() == RecordFlags.ADJUST)) {
            flag = state.acceptEditAt(matcher, column, row);
        }
        return flag;
    }

    @Override
    public final ExprNode invert3()
    {
        // A reference whose cell is gone becomes a reference error token (ptgRefErr).
        return new CharPairMatcher(mergeFlags(0x2A, getFlags()));
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        return state.buildText(column, row1);
    }
}
