/*
 * Holds one cell reference as a start value and a flagged end index, streamed start then end by
 * readFrom and writeTo. acceptEdit moves the stored values through a RangeMatcher2 and returns
 * false when the cell falls inside the edit and should be cleared. acceptEditAt first resolves the
 * cell against a given row and column, but only when both flags are set. createBody formats the
 * stored values.
 */
package app.sheet;

final class SingleCellState extends RecordNode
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
    
    public SingleCellState()
    {
    	start = new CharRecord3();
    	end = new CharFlagsRecord();
    }
    
    public final boolean readFrom(BinaryReader source)
    {
    	start.readFrom(source);
    	end.readFrom(source);
    			
    	return true;
    }
    
    public final boolean writeTo(AlignedReader sink)
    {
    	return start.writeTo(sink) && end.writeTo(sink);
    }    
    
    @Override
	public final boolean acceptEdit(RangeMatcher2 changeBounds)
    {
    	boolean result = true;
    	
    	CharHolder matStart = new CharHolder(start.value);
    	CharHolder matEnd = new CharHolder(end.index);
		
    	// The matcher takes end before start in both containsPoint and advancePair.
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
    
    public final boolean acceptEditAt(RangeMatcher2 changeBounds, char row, char col)
    {
    	boolean result = true;
    	
    	// Unless both flags are set, the values are treated as absolute and handled by acceptEdit.
    	if (!end.flagB || !end.flagA)
    		return acceptEdit(changeBounds);
    	
        char cellStart = start.value;
        char cellEnd = end.index;

        // Start resolves from col and end from row.
        cellStart = ExprNode.wrapChar(col, (short) cellStart, '\uffff');
		cellEnd = ExprNode.wrapChar(row, (short) cellEnd, '\u00ff');

    	if (changeBounds.containsPoint(cellEnd, cellStart))
    	{
    		// Clear
    		result = false;
    	}
    	else
    	{
    		CharHolder matStart = new CharHolder(cellStart);
			CharHolder matEnd = new CharHolder(cellEnd);
			// Stored offsets shift only when the edit's minimum lies between the cell and the
			// resolved coordinate. Example: row 10, getMinX 4 and resolved end 2 satisfy 2 < 4 &&
			// 4 <= 10, so end.index grows by getDx; with a resolved end of 6, neither side holds
			// and end.index stays.
			if (changeBounds.advancePair(matEnd, matStart))
			{
				char cellMin;
				
				cellMin = changeBounds.getMinY();
				if (col < cellMin && cellMin <= cellStart
						|| cellStart < cellMin && cellMin <= col)
					start.value += changeBounds.getDy();

				cellMin = changeBounds.getMinX();
				if (row < cellMin && cellMin <= cellEnd
						|| cellEnd < cellMin && cellMin <= row)
					end.index += changeBounds.getDx();
			}
    	}

    	return result;
    }
    	
	public final TextBuffer3 createBody()
    {
    	// The flags are inverted, so formatRange gets true for the absolute parts.
    	return EscherUtil.formatRange(start.value, end.index, !end.flagB, !end.flagA);
    }
}
