/*
 * Holds a start value and a flagged end index, streamed start then end by readFrom and writeTo.
 * acceptRangeEdit reports false when the point lies within the change bounds, so the caller can
 * clear it. Otherwise it copies both holders back when advancePair reports a change; the flags are
 * not consulted.
 */
package app.sheet;

final class SingleRangeState extends RecordNode
{
    public CharRecord3 start = null;
    public FlaggedCharRecord2 end = null;
    
    @Override
    public final void dispose()
    {
    	if (start != null)
    	{
    		start.release();
    		start = null;
    	}
    	if (end != null)
    	{
    		end.release();
    		end = null;
    	}
    }
    
    public SingleRangeState()
    {
    	start = new CharRecord3();
    	end = new FlaggedCharRecord2();
    }
    
    public final boolean readFrom(BinaryReader source)
    {
    	start.readFrom(source);
    	end.readFrom(source);
    			
    	// Returns true whatever the reads do.
    	return true;
    }
    
    public final boolean writeTo(AlignedReader sink)
    {
    	return start.writeTo(sink) && end.writeTo(sink);
    }    
    
    public final boolean acceptRangeEdit(RangeMatcher2 changeBounds)
    {
    	boolean result = true;
    	
    	CharHolder matStart = new CharHolder(start.value);
    	CharHolder matEnd = new CharHolder(end.index);
		
    	// The matcher takes end first, then start.
    	if (changeBounds.containsPoint(matEnd.value, matStart.value))
    	{
    		// Clear
    		result = false;
    	}
    	else if (changeBounds.advancePair(matEnd, matStart))
    	{
        	// Store.
    		start.value = matStart.value;
        	end.index = matEnd.value;
        }
    	return result;
    }
}
