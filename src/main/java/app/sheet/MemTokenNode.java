package app.sheet;

/**
 * The tokens that stand before a reference expression whose value the writer has worked out
 * (ptgMemArea, ptgMemErr, ptgMemNoMem): four bytes of that value and the length of the
 * expression, whose tokens follow. ptgMemArea keeps the value's ranges behind the whole formula:
 * a count and eight bytes a range. Its text is empty; the expression gives the text.
 */
public final class MemTokenNode extends ExprNode
{
    private int value = 0;
    private char length = 0;
    private byte[] ranges = null;

    public MemTokenNode(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        this.ranges = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        this.value = CurrencySymbols.readIntSecond(reader);
        this.length = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return CurrencySymbols.writeIntSecond(writer, this.value) && CurrencySymbols.writeCharValue(writer, this.length);
    }

    @Override
    public final boolean readAlt(BinaryReader reader)
    {
        // only ptgMemArea has ranges; a writer that leaves them out leaves no bytes there
        if ((getFlags() & 0x1F) != 0x06 || !reader.ensureData(new BoolFlag())) {
            return true;
        }
        char count = CurrencySymbols.readCharValue(reader);
        this.ranges = new byte[2 + 8 * count];
        this.ranges[0] = (byte) count;
        this.ranges[1] = (byte) (count >> 8);
        return CurrencySymbols.readBytesChecked(reader, this.ranges, 2, 8 * count, true);
    }

    @Override
    public final boolean writeAlt(AlignedReader writer)
    {
        return this.ranges == null || CurrencySymbols.writeBytes(writer, this.ranges, 0, this.ranges.length);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        return CurrencySymbols.getEmptyString();
    }
}
