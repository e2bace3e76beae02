/*
 * Three bytes followed by one padding byte, so each value takes four bytes in the stream.
 */
package app.sheet;

final class ThreeByteAtom extends RefCountedObject
{
    
    public byte valueA = 0;
    public byte valueB = 0;
    public byte valueC = 0;


    public ThreeByteAtom()
    {
        
        valueA = 0;
        valueB = 0;
        valueC = 0;
    }


    @Override
    public final void dispose()
    {
        
    }


    public final boolean read(app.sheet.ByteArrayStream in)
    {
        valueA = CurrencySymbols.readByte(in);
        valueB = CurrencySymbols.readByte(in);
        valueC = CurrencySymbols.readByte(in);
        // The fourth byte is skipped without being kept.
        in.skipBytes(1);

        return true;
    }


    public final boolean write(app.sheet.BufferStream out)
    {
        // The padding is always written as zero, whatever was read; writing stops at the first
        // failure.
        boolean result = (CurrencySymbols.writeByte(out, valueA)
            && CurrencySymbols.writeByte(out, valueB)
            && CurrencySymbols.writeByte(out, valueC)
            && CurrencySymbols.writeByte(out, (byte) 0));

        return result;
    }


    
}
