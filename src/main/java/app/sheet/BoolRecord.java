/*
 * Adds four bytes to the base DiffHolder record: reading skips them after the base part succeeds,
 * and writing emits a zero int in their place, so their input value is never kept.
 */
package app.sheet;

final class BoolRecord extends DiffHolder
{
    @Override
    public final void dispose()
    {}
    
    public BoolRecord()
    {}
    
    @Override
    public final boolean canApply(ByteArrayStream input, IdCounter context)
    {
        boolean result = true;
        result = super.canApply(input, context);
        if (result)
        {
            input.skipBytes(4);
        }
        return result;
    }
    
    @Override
    public final boolean rejectsWith(BufferStream output, IdCounter context)
    {
        boolean result = true;
        result = super.rejectsWith(output, context);
        if (result)
        {
            result = result && CurrencySymbols.writeIntValue(output, 0);
        }
        return result;
    }
}
