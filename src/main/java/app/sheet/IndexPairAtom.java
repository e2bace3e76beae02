/*
 * The body of a CommentIndex10Atom record: two 32-bit integers read and written in order.
 */
package app.sheet;

final class IndexPairAtom extends RecordBase
{
    
    private int first = 0;
    private int second = 0;


    public IndexPairAtom()
    {
        super((byte) 0, (char) 0,
            (char) RecordType2.RT_CommentIndex10Atom.recordId);
        
        first = 0;
        second = 0;
    }


    @Override
    public final void dispose()
    {
        
    }


    @Override
    public final boolean acceptsWith(app.sheet.ByteArrayStream in,
        app.sheet.IdCounter ctx)
    {
        // Reading always reports success.
        first = CurrencySymbols.readInt(in);
        second = CurrencySymbols.readInt(in);

        return true;
    }


    @Override
    public final boolean isEligibleWith(app.sheet.BufferStream out,
        app.sheet.IdCounter ctx)
    {
        // The second integer is written only if the first write succeeds.
        boolean result = (CurrencySymbols.writeIntChecked(out, first)
            && CurrencySymbols.writeIntChecked(out, second));

        return result;
    }


    
}
