/*
 * Pairs a start value with an end index from a flagged record, streamed start then end.
 * acceptRangeEdit returns false when the point lies within the change bounds, telling the caller
 * to clear it. Otherwise both values are copied back when advancePair moves them; end is passed
 * before start, and the end flags are ignored.
 */
package app.sheet;

final class StartRangeState extends RecordNode
{
    public CharRecord3 start = null;
    public CharFlagsRecord end = null;
    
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
    
    public StartRangeState()
    {
    	start = new CharRecord3();
    	end = new CharFlagsRecord();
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
