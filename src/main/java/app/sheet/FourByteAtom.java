/*
 * Four independent bytes read and written in the order A, B, C, D.
 */
package app.sheet;

final class FourByteAtom extends RefCountedObject
{
    
    public byte valueA = 0;
    public byte valueB = 0;
    public byte valueC = 0;
    public byte valueD = 0;


    public FourByteAtom()
    {
        
        valueA = 0;
        valueB = 0;
        valueC = 0;
        valueD = 0;
    }


    @Override
    public final void dispose() { }


    public final boolean read(app.sheet.ByteArrayStream in)
    {
        // Reading always reports success; only writing can fail.
        valueA = CurrencySymbols.readByte(in);
        valueB = CurrencySymbols.readByte(in);
        valueC = CurrencySymbols.readByte(in);
        valueD = CurrencySymbols.readByte(in);

        return true;
    }


    public final boolean write(app.sheet.BufferStream out)
    {
        // Writing stops at the first failed byte, leaving later bytes unwritten and returning
        // false.
        boolean result = (CurrencySymbols.writeByte(out, valueA)
            && CurrencySymbols.writeByte(out, valueB)
            && CurrencySymbols.writeByte(out, valueC)
            && CurrencySymbols.writeByte(out, valueD));

        return result;
    }


    
}
