/*
 * Record of type 0, the type RecordFactory maps here: a char value and a ThreeCharRecord followed
 * by 26 bytes that reading skips and writing fills with zeros, so their input contents are not
 * kept.
 */
package app.sheet;

final class ShortRecord3 extends RecordBase
{
    private char value = 0;
    private ThreeCharRecord entry = null;
    
    @Override
    public final void dispose()
    {
        if (this.entry != null)
        {
            this.entry.release();
            this.entry = null;
        }
    }
    
    public ShortRecord3()
    {
        super((byte)0, '\000', '\000');
        this.value = '\000';
        this.entry = new ThreeCharRecord();
    }
    
    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter context)
    {
        boolean result = true;
        this.value = CurrencySymbols.readChar(input);
        this.entry.readFrom(input);
        input.skipBytes(0x1A);
        return result;
    }
    
    @Override
    public final boolean isEligibleWith(BufferStream output, IdCounter context)
    {
        boolean result = CurrencySymbols.writeChar(output, this.value);
        result = result && this.entry.matches(output);
        // zero padding for the 26 bytes skipped on read
        for (int index = 0; 13 > index; index += 1)
        {
            CurrencySymbols.writeChar(output, (char)0);
        }
        return result;
    }
    
    @Override
    public final int getMode()
    {
        // 34 bytes: 2 for the value, 6 for the entry and the 26 skipped bytes.
        return 34;
    }
}
