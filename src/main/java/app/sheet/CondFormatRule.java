/*
 * A binary record made of a fixed 12-byte head followed by an optional raw byte tail. The head
 * holds two chars, two bytes, a char kept in mask and an int. readRecordData fills the fields from
 * a BinaryReader, and lengthFor reports 12 plus the tail size. writeData emits the fields back in
 * the same order, so read and write must change together field by field.
 */
package app.sheet;

final class CondFormatRule
extends RecordNode
{
    private char firstChar;
    private char secondChar;
    private byte firstByte;
    private byte secondByte;
    private int value;
    private byte[] data;
    private int dataLength;
    private char mask = 0;

    /**
     * createBody returns firstChar and does nothing else.
     */
    public final char createBody()
    {
        return firstChar;
    }

    public final void setFirstChar(char firstChar)
    {
        this.firstChar = firstChar;
    }

    public final char getSecondChar()
    {
        return secondChar;
    }

    public final void setSecondChar(char secondChar)
    {
        this.secondChar = secondChar;
    }

    public final byte getFirstByte()
    {
        return firstByte;
    }

    public final void setFirstByte(byte firstByte)
    {
        this.firstByte = firstByte;
    }

    public final byte getSecondByte()
    {
        return secondByte;
    }

    public final void setSecondByte(byte secondByte)
    {
        this.secondByte = secondByte;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public CondFormatRule()
    {
        firstChar = 0;
        secondChar = 0;
        firstByte = 0;
        secondByte = 0;
        value = 0;
        data = null;
        dataLength = 0;
        mask = 0;
    }

    @Override
    public final void release()
    {
        data = null;
    }

    /**
     * The tail size is length minus 12, so length 20 yields an 8-byte data array. For length 12 or
     * less no tail is read, and data keeps its prior value. The result is false only when
     * readBytesChecked fails.
     */
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int length)
    {
        boolean ok = true;
        firstChar = CurrencySymbols.readCharValue(reader);
        secondChar = CurrencySymbols.readCharValue(reader);
        firstByte = CurrencySymbols.readByte(reader);
        secondByte = CurrencySymbols.readByte(reader);
        mask = CurrencySymbols.readCharSecond(reader);
        value = CurrencySymbols.readIntSecond(reader);
        if (length > 12) {
            dataLength = length - 12;
            data = new byte[length - 12];
            ok = CurrencySymbols.readBytesChecked(reader, data, 0, length - 12, true);
        }
        return ok;
    }

    /**
     * Must equal the bytes writeData emits: 12 for the head plus dataLength for the tail.
     */
    @Override
    public final int lengthFor(Cursor2 cursor)
    {
        return 12 + dataLength;
    }

    /**
     * Writes in read order, and the short-circuit && stops at the first failed write. Bit 0 of
     * mask is always set on output, so mask 0x10 is written as 0x11.
     */
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer)
    {
        boolean ok;
        ok = CurrencySymbols.writeCharValue(writer, firstChar)
                && CurrencySymbols.writeCharValue(writer, secondChar)
                && CurrencySymbols.writeByte(writer, firstByte)
                && CurrencySymbols.writeByte(writer, secondByte)
                && CurrencySymbols.writeCharSecond(writer, (char) (mask | 1));
        ok = ok && CurrencySymbols.writeIntSecond(writer, value);
        if (data != null) {
            ok = ok && CurrencySymbols.writeBytesRange(writer, data, 0, dataLength);
        }
        return ok;
    }

    /**
     * Allocates a new array of length bytes, copies into it, and updates dataLength so that
     * lengthFor and writeData use the new size.
     */
    public final void setData(byte[] bytes, int length)
    {
        data = null;
        data = new byte[length];
        ArrayUtil.copyBytes(data, bytes, length);
        dataLength = length;
    }
}
