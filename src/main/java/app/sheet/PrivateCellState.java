/*
 * Holds one cell reference as a start record and an end record; the end's two flags mark each part
 * as relative to a given cell. readFrom and writeTo stream start then end. acceptEditAt resolves
 * relative parts against the cell, then either reports the reference cleared or writes moved
 * absolute parts back. buildText formats the resolved values.
 */
package app.sheet;

final class PrivateCellState extends RecordNode
{
    private CharRecord3 start = null;
    private ShortFlagsRecord end = null;
    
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
    
    public PrivateCellState()
    {
    	start = new CharRecord3();
    	end = new ShortFlagsRecord();
    }
    
	public final boolean readFrom(BinaryReader source)
    {
    	start.readFrom(source);
    	end.readFrom(source);
    			
    	// Returns true whatever the two reads do.
    	return true;
    }
    
	public final boolean writeTo(AlignedReader sink)
    {
    	// Short-circuits, so end is not written when writing start fails.
    	return start.writeTo(sink) && end.writeTo(sink);
    }    
    
    public final boolean acceptEditAt(RangeMatcher2 changeBounds, char row, char col)
    {
    	boolean result = true;

        char cellStart = start.value;
        char cellEnd = (char) end.value;

        // When flagB is set, start is resolved from col through wrapChar; when flagA is set, end
        // is resolved from row.
        if (end.flagB)
        	cellStart = ExprNode.wrapChar(col, (short) cellStart, '\uffff');
        if (end.flagA)
			cellEnd = ExprNode.wrapChar(row, (short) cellEnd, '\u00ff');

		// Returns false when the resolved point lies inside the change bounds, telling the caller
		// to clear the reference; the matcher takes end before start.
		if (changeBounds.containsPoint(cellEnd, cellStart))
		{
			// Clear
			result = false;
		}
		else
		{
			CharHolder matStart = new CharHolder(cellStart);
			CharHolder matEnd = new CharHolder(cellEnd);
			
			if (changeBounds.advancePair(matEnd, matStart))
			{
				// Store
				if (!end.flagB)
					start.value = matStart.value;
				// Only absolute parts are written back; a relative part keeps its stored offset.
				if (!end.flagA)
					end.value = (short) matEnd.value;
			}
		}

    	return result;
    }
    
    public final TextBuffer3 buildText(char row, char col)
    {
        char cellStart = start.value;
        char cellEnd = (char) end.value;

        if (end.flagB)
        	cellStart = ExprNode.wrapChar(col, (short) cellStart, '\uffff');
        if (end.flagA)
			cellEnd = ExprNode.wrapChar(row, (short) cellEnd, '\u00ff');

    	// The flags are inverted, so formatRange receives true for the absolute parts.
    	return EscherUtil.formatRange(cellStart, cellEnd, !end.flagB, !end.flagA);
    }
}
