/*
 * A formula node of four char fields, read and written in a fixed order. GradientFill3.invert3 and
 * RangeNode.invert3 create it with only its mode set. emit ignores the fields and the cell
 * position and returns the text from Bits.getString(23).
 */
package app.sheet;

public final class RangeBorder extends ExprNode
{
    private char first = 0;
    private char second = 0;
    private char third = 0;
    private char fourth = 0;

    public RangeBorder(int mode)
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
        this.first = CurrencySymbols.readCharValue(reader);
        this.second = CurrencySymbols.readCharValue(reader);
        this.third = CurrencySymbols.readCharValue(reader);
        this.fourth = CurrencySymbols.readCharValue(reader);
        // Reading always reports success, whatever the reader returned.
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return ((CurrencySymbols.writeCharValue(writer, this.first)) && (CurrencySymbols.writeCharValue(writer, this.second))) && ((CurrencySymbols.writeCharValue(writer, this.third)) && (CurrencySymbols.writeCharValue(writer, this.fourth)));
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        TextBuffer3 text;
        if ((text = Bits.getString(23)) != null) {
            // The shared text is retained so the returned reference is the caller's to release,
            // like the new buffers other emit methods return; null is returned as is.
            text.retain();
        }
        return text;
    }
}
