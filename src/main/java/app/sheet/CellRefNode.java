package app.sheet;

/**
 * The cell reference token (ptgRef): the row, then the column with its relative flags. Its text
 * is the cell ("B3", "$B$3").
 */
public final class CellRefNode extends ExprNode
{
    private SingleCellState state = new SingleCellState();

    public CellRefNode(int mode)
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

    public final SingleCellState getState()
    {
        return this.state;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        return this.state.readFrom(reader);
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return this.state.writeTo(writer);
    }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char column, char row)
    {
        boolean flag = true;
        // As for RangeNode, only an active matcher in ADJUST mode can change the cell.
        if ((matcher.isActive()) && (matcher.getIndex() == RecordFlags.ADJUST)) {
            flag = this.state.acceptEdit(matcher);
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
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        return this.state.createBody();
    }
}
