/*
 * A formula node with a fixed part, a byte kind, a char index and an int value, which read and
 * write handle in that order. An optional ArrayFormula payload is handled separately by readAlt
 * and writeAlt. readAlt always makes a new payload. With no payload, writeAlt reports success and
 * emit returns null.
 */
package app.sheet;

public final class ObjectRecord2 extends ExprNode
{
    private byte kind = 0;
    private char index = 0;
    private int value = 0;
    private ArrayFormula payload = null;

    public final void setPayload(ArrayFormula arr)
    {
        this.payload = arr;
    }

    public ObjectRecord2(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        this.kind = CurrencySymbols.readByte(reader);
        this.index = CurrencySymbols.readCharValue(reader);
        this.value = CurrencySymbols.readIntSecond(reader);
        // The fixed part always reports success, whatever the reader returned.
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return ((CurrencySymbols.writeByte(writer, this.kind)) && (CurrencySymbols.writeCharValue(writer, this.index))) && (CurrencySymbols.writeIntSecond(writer, this.value));
    }

    @Override
    public final boolean readAlt(BinaryReader reader)
    {
        // A fresh payload replaces any earlier one, whose reference is simply dropped.
        this.payload = new ArrayFormula();
        return this.payload.read(reader);
    }

    @Override
    public final boolean writeAlt(AlignedReader writer)
    {
        boolean flag = true;
        if (this.payload != null) {
            // The payload writes itself through match, and its result becomes the whole write's
            // result.
            flag = this.payload.match(writer);
        }
        return flag;
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        TextBuffer3 text = null;
        if (this.payload != null) {
            text = this.payload.createBody();
        }
        return text;
    }
}
