/*
 * Fixed-size record of type 1, the type RecordFactory maps to this class: four chars, three
 * ThreeCharRecord entries and eight reserved bytes, read and written in one fixed order.
 * acceptsWith fills every field from the input, and isEligibleWith writes the same fields back in
 * that order, stopping at the first failed write. Neither method uses the context argument.
 */
package app.sheet;

final class FormulaRecord extends RecordBase
{
    private char leadingChar = 0;
    private char secondChar = 0;
    private ThreeCharRecord firstEntry = null;
    private char middleChar = 0;
    private ThreeCharRecord secondEntry = null;
    private ThreeCharRecord thirdEntry = null;
    private char trailingChar = 0;
    private byte[] reserved = null;
    
    @Override
    public final void dispose()
    {
        if (this.firstEntry != null)
        {
            this.firstEntry.release();
            this.firstEntry = null;
        }
        if (this.secondEntry != null)
        {
            this.secondEntry.release();
            this.secondEntry = null;
        }
        if (this.thirdEntry != null)
        {
            this.thirdEntry.release();
            this.thirdEntry = null;
        }
        this.reserved = null;
    }
    
    public FormulaRecord()
    {
        super((byte)0, '\000', '\001');
        // A new record starts with leadingChar 1 and every other field zero, including the eight
        // cleared reserved bytes.
        this.leadingChar = '\001';
        this.secondChar = '\000';
        this.firstEntry = new ThreeCharRecord();
        this.middleChar = '\000';
        this.secondEntry = new ThreeCharRecord();
        this.thirdEntry = new ThreeCharRecord();
        this.trailingChar = '\000';
        this.reserved = new byte[8];
        ArrayUtil.clearBytes(this.reserved, 0, 8);
    }
    
    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter context)
    {
        boolean result = true;
        this.leadingChar = CurrencySymbols.readChar(input);
        this.secondChar = CurrencySymbols.readChar(input);
        this.firstEntry.readFrom(input);
        this.middleChar = CurrencySymbols.readChar(input);
        this.secondEntry.readFrom(input);
        this.thirdEntry.readFrom(input);
        this.trailingChar = CurrencySymbols.readChar(input);
        // The eight reserved bytes are kept exactly as read, so writing returns them unchanged.
        for (int index = 0; 8 > index; index += 1)
        {
            byte s = CurrencySymbols.readByte(input);
            this.reserved[index] = s;
        }
        return result;
    }
    
    @Override
    public final boolean isEligibleWith(BufferStream output, IdCounter context)
    {
        boolean result = CurrencySymbols.writeChar(output, this.leadingChar);
        result = result && CurrencySymbols.writeChar(output, this.secondChar);
        result = result && this.firstEntry.matches(output);
        result = result && CurrencySymbols.writeChar(output, this.middleChar);
        result = result && this.secondEntry.matches(output);
        result = result && this.thirdEntry.matches(output);
        result = result && CurrencySymbols.writeChar(output, this.trailingChar);
        for (int index = 0; 8 > index; index += 1)
        {
            byte s = this.reserved[index];
            result = result && CurrencySymbols.writeByte(output, s);
        }
        return result;
    }
    
    @Override
    public final int getMode()
    {
        // 34 bytes, the sum of what read and write cover: 2 + 2 + 6 + 2 + 6 + 6 + 2 + 8, taking
        // each char as 2 bytes and each ThreeCharRecord as 6.
        return 34;
    }
}
