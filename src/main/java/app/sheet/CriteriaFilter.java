/*
 * Reads and writes a record made of a compound filter followed by a 4-byte method value, and
 * passes edit checks on to the filter.
 */
package app.sheet;

final class CriteriaFilter extends RecordNode
{
    private CompoundCell filter = new CompoundCell();
    private int method = 0;
    
    public CriteriaFilter()
    {
    }
    
    @Override
    public final void dispose()
    {
        // After dispose the filter is null, so the record must not be read, written or measured
        // again.
        this.filter = null;
    }
    
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int id)
    {
        // The method field is read only after the filter data succeeds; on failure it keeps its
        // previous value.
        boolean rslt = this.filter.readFrom(reader);
        if (rslt)
        {
            int field = CurrencySymbols.readIntSecond(reader);
            this.method = field;
        }
        return rslt;
    }
    
    @Override
    public final int lengthFor(Cursor2 cursor)
    {
        // Filter data followed by a 4-byte method value
        return this.filter.dataLength() + 4;
    }
    
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer)
    {
        boolean z = false;
        // Returns true only when both the filter data and the method value were written.
        boolean rslt = this.filter.checkMatch(writer);
        if (rslt)
        {
            boolean rslt2 = CurrencySymbols.writeIntSecond(writer, this.method);
            if (rslt2)
            {
                z = true;
            }
        }
        return z;
    }
    
    @Override
    public final boolean acceptEdit(RangeMatcher2 ref)
    {
        return this.filter.acceptEdit(ref);
    }
}
