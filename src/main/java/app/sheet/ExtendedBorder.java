/*
 * A formula node of five char fields, read and written in the fixed order left, first, second,
 * third, fourth. Only left can be set from outside; ConditionalText.invert3 sets it to its target.
 * emit gives the cell string for left followed by "!" and the text from Bits.getString(23), or
 * that text alone when there is no cell string. The node owns nothing, so dispose is empty.
 */
package app.sheet;

public final class ExtendedBorder extends ExprNode
{
    private char left = 0;
    private char first = 0;
    private char second = 0;
    private char third = 0;
    private char fourth = 0;

    public final void setLeft(char left)
    {
        this.left = left;
    }

    public ExtendedBorder(int mode)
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
        // The read order must match write below, and the method reports success whatever the reads
        // produced.
        this.left = CurrencySymbols.readCharValue(reader);
        this.first = CurrencySymbols.readCharValue(reader);
        this.second = CurrencySymbols.readCharValue(reader);
        this.third = CurrencySymbols.readCharValue(reader);
        this.fourth = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        // Each && stops at the first failed write, so the fields after it are not written and
        // false reaches the caller.
        return (((CurrencySymbols.writeCharValue(writer, this.left)) && (CurrencySymbols.writeCharValue(writer, this.first))) && ((CurrencySymbols.writeCharValue(writer, this.second)) && (CurrencySymbols.writeCharValue(writer, this.third)))) && (CurrencySymbols.writeCharValue(writer, this.fourth));
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        WorkbookModel workbook = sheet.owner;
        TextBuffer3 text = workbook.getCellString(this.left, true);
        MutableText builder;
        // With no cell string for left, the result holds only the Bits.getString(23) text, with no
        // "!".
        if (text == null) {
            builder = CurrencySymbols.newBuilder(Bits.getString(23), false);
        } else {
            builder = CurrencySymbols.newBuilder(text, false);
            if (text != null) {
                text.release();
            }
            CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, new TextBuffer3("!"));
            CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, Bits.getString(23));
        }

        return builder;
    }
}
