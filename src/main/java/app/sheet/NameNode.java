package app.sheet;

/**
 * The defined name token (ptgName): the name's index among the workbook's NAME records (from 1)
 * and two unused bytes. Its text is the name.
 */
public final class NameNode extends ExprNode
{
    private char index = 0;
    private char unused = 0;

    public NameNode(int mode)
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
        this.index = CurrencySymbols.readCharValue(reader);
        this.unused = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return CurrencySymbols.writeCharValue(writer, this.index) && CurrencySymbols.writeCharValue(writer, this.unused);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        return sheet.owner.getStringAt(this.index);
    }
}
