/*
 * A CString record of instance 1 whose body is a character array, sized from the record's byte
 * length (props.length) and read or written through CurrencySymbols helpers.
 */
package app.sheet;

final class CharArrayAtom extends RecordBase
{
    
    private char[] chars = null;
    private int length = 0;


    public CharArrayAtom()
    {
        super((byte) 0, (char) 1, (char) RecordType2.RT_CString.recordId);
        
        chars = null;
        length = 0;
    }


    @Override
    public final void dispose()
    {
        chars = null;
    }


    @Override
    public final boolean acceptsWith(app.sheet.ByteArrayStream in,
        app.sheet.IdCounter ctx)
    {
        // two bytes per character
        this.length = props.length / 2;
        // With a body of 10 bytes the array holds 5 characters; an odd trailing byte is not
        // counted.
        this.chars = new char[length];
        CurrencySymbols.readChars(in, this.chars, this.length);

        return true;
    }


    @Override
    public final boolean isEligibleWith(app.sheet.BufferStream out,
        app.sheet.IdCounter ctx)
    {
        boolean result = CurrencySymbols.writeChars(
            out, this.chars, 0, this.length);

        return result;
    }


    
}
