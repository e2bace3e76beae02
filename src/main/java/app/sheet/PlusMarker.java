/*
 * A formula node with no fields of its own. emit hands the row and a new "+" buffer to
 * buildPairChain, which produces the text, and dispose has nothing to free.
 */
package app.sheet;

public final class PlusMarker
        extends ExprNode
{
    public PlusMarker(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final TextBuffer3 emit(
            RecordParser row,
            WorksheetCells sheet,
            char column, char row1)
    {
        return buildPairChain(row, new TextBuffer3(
                "+"));
    }
}
