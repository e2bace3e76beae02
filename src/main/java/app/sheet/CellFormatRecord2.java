/*
 * Holds a 12-byte cell-range format record: start and end row and column, a 16-bit flag word and
 * an index, read and written in that order. The flag word is decoded into alignment, locked and
 * hidden on read and by setFlags, and rebuilt from those fields on write, so changing them through
 * the setters changes what writeData emits. Bit 0 of the flag word is handled separately by
 * setFlag and isFlagSet.
 */
package app.sheet;

final class CellFormatRecord2 extends RecordNode
{
    private char rowStart;
    private char colStart;
    private char rowEnd;
    private char colEnd;
    private char alignment;
    private char xfIndex;
    private boolean locked;
    private boolean hidden;
    // Raw flag word; alignment, locked and hidden are packed into it.
    private char bits = 0;


    public final char getRowStart()
    {
        return rowStart;
    }

    public final void setRowStart(char rowStart)
    {
        this.rowStart = rowStart;
    }

    public final char createBody()
    {
        return colStart;
    }

    public final void setColStart(char colStart)
    {
        this.colStart = colStart;
    }

    public final char getRowEnd()
    {
        return rowEnd;
    }

    public final void setRowEnd(char rowEnd)
    {
        this.rowEnd = rowEnd;
    }

    public final char getColEnd()
    {
        return colEnd;
    }

    public final void setColEnd(char colEnd)
    {
        this.colEnd = colEnd;
    }

    public final void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    @Override
    public void onRelease() {

    }

    public CellFormatRecord2()
    {
        rowStart = 0;
        colStart = 0;
        rowEnd = 0;
        colEnd = 0;
        alignment = 0;
        xfIndex = 0;
        locked = false;
        hidden = false;

        bits = 0;
    }

    @Override
    public RecordNode createCopy()
    {
        // Every field is copied, including the raw flag word, so bits outside alignment, locked
        // and hidden survive into the copy.
        CellFormatRecord2 result = new CellFormatRecord2();
        result.rowStart = rowStart;
        result.colStart = colStart;
        result.rowEnd = rowEnd;
        result.colEnd = colEnd;
        result.alignment = alignment;
        result.xfIndex = xfIndex;
        result.locked = locked;
        result.hidden = hidden;
        result.bits = bits;

        return result;
    }

    @Override
    public boolean readRecordData(final Cursor2 cursor, final BinaryReader stream, final int size)
    {
        boolean ok = true;

        rowStart = CurrencySymbols.readCharValue(stream);
        colStart = CurrencySymbols.readCharValue(stream);
        rowEnd = CurrencySymbols.readCharValue(stream);
        colEnd = CurrencySymbols.readCharValue(stream);
        // The flag word comes fifth, before the index, and writeData keeps that order.
        bits = CurrencySymbols.readCharSecond(stream);
        xfIndex = CurrencySymbols.readCharValue(stream);
        // Alignment is bits 8 to 10, locked is bit 1 and hidden is bit 2; for bits 0x0306 this
        // gives alignment 3, locked true and hidden true.
        alignment = (char)((bits & 0x700) >> 8);
        locked = (bits & 0x02) != 0;
        hidden = (bits & 0x04) != 0;

        return ok;
    }

    @Override
    public int lengthFor(Cursor2 cursor)
    {
        // Six two-byte fields.
        return 12;
    }

    @Override
    public boolean writeData(final Cursor2 cursor, final AlignedReader stream)
    {
        boolean ok = true;

        ok = ok && CurrencySymbols.writeCharValue(stream, rowStart);
        ok = ok && CurrencySymbols.writeCharValue(stream, colStart);
        ok = ok && CurrencySymbols.writeCharValue(stream, rowEnd);
        ok = ok && CurrencySymbols.writeCharValue(stream, colEnd);

        // keep the other bits, replace alignment, locked and hidden
        char bits2 = (char)(bits & ~0x706);

        // Alignment is only ever set through the 0x700 mask, so it stays in 0 to 7 and shifting it
        // by 8 cannot reach other bits.
        bits2 |= (char)(alignment << 8);
        bits2 |= (char)(locked ? 0x02 : 0);
        bits2 |= (char)(hidden ? 0x04 : 0);

        // For bits 0x0001 with alignment 2 and locked set, the word written is 0x0203.
        ok = ok && CurrencySymbols.writeCharSecond(stream, bits2);
        ok = ok && CurrencySymbols.writeCharValue(stream, xfIndex);

        return ok;
    }

    /**
     * Replaces the flag word; alignment, locked and hidden are taken from it as readRecordData
     * takes them.
     */
    public final void setFlags(char flags)
    {
        bits = flags;
        alignment = (char)((bits & 0x700) >> 8);
        locked = (bits & 0x02) != 0;
        hidden = (bits & 0x04) != 0;
    }

    public final void setFlag(char fg, boolean set)
    {
        // Bit 0 lies outside the 0x706 mask, so writeData keeps it as set here.
        if (set)
            bits |= 0x01;
        else
            bits &= ~0x01;
    }

    public final boolean isFlagSet(char fg)
    {
        boolean result;

        // Tests bit 0 of the flag word, the bit that setFlag changes.
        if ((bits & 0x01) == 0x01)
            result = true;
        else
            result = false;

        return result;
    }

}
