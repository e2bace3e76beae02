package app.sheet;

/**
 * The external name token (ptgNameX): the index of the sheet reference (a char), the name's index
 * among the EXTERNNAME records of that reference's supporting book (from 1) and two unused bytes.
 * Its text is the name, such as an add-in function's (EOMONTH), which a call of NAMED.FUNCTION
 * takes as the name of the function.
 */
public final class ExternalNameNode extends ExprNode
{
    private char target = 0;
    private char index = 0;
    private char unused = 0;

    public ExternalNameNode(int mode)
    {
        super(mode);
    }

    public final void setName(char target, char index)
    {
        this.target = target;
        this.index = index;
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        this.target = CurrencySymbols.readCharValue(reader);
        this.index = CurrencySymbols.readCharValue(reader);
        this.unused = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return CurrencySymbols.writeCharValue(writer, this.target) && CurrencySymbols.writeCharValue(writer, this.index)
                && CurrencySymbols.writeCharValue(writer, this.unused);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        return sheet.owner.getStringOrDefault(this.target, this.index);
    }
}
