/*
 * A single integer value read and written through CurrencySymbols helpers, with a fixed size of 4
 * reported by size3; read always returns true.
 */
package app.sheet;

class IntValueAtom extends RefCountedObject
{
    
    public int value = 0;


    public IntValueAtom()
    {
        
        value = 0;
    }


    @Override
    public final void dispose()
    {
        
    }


    public boolean read(app.sheet.ByteArrayStream in, app.sheet.ShapeTable r)
    {
        value = CurrencySymbols.readIntValue(in);

        return true;
    }


    public int size3()
    {
        return 4;
    }


    public boolean write(app.sheet.BufferStream out, app.sheet.ShapeTable r)
    {
        boolean result = CurrencySymbols.writeIntValue(out, value);

        return result;
    }


    
}
