package app.sheet;

/**
 * The 3-D reference to a deleted cell (ptgRefErr3d): the index of the sheet reference (a char),
 * then the two unused chars of the cell. Its text is #REF!, as of the deleted cell of the same
 * sheet (ptgRefErr), so that the formula works out as #REF!.
 */
public final class DeletedSheetRefNode extends ExprNode
{
    private char target = 0;
    private char first = 0;
    private char second = 0;

    public final void setTarget(char target)
    {
        this.target = target;
    }

    public DeletedSheetRefNode(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        this.target = CurrencySymbols.readCharValue(reader);
        this.first = CurrencySymbols.readCharValue(reader);
        this.second = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return CurrencySymbols.writeCharValue(writer, this.target) && CurrencySymbols.writeCharValue(writer, this.first)
                && CurrencySymbols.writeCharValue(writer, this.second);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        TextBuffer3 text = Bits.getString(23);
        if (text != null) {
            text.retain();
        }
        return text;
    }
}
