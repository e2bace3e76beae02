/*
 * Holds a rectangular reference as left and right records plus top and bottom flagged records. The
 * top record's flags govern left and top, and the bottom record's flags govern right and bottom.
 * readFrom and writeTo stream left, right, top, bottom in that order. acceptEditAt resolves
 * relative edges against a cell, clears the reference when the rectangle lies within the change
 * bounds, and otherwise writes back moved absolute edges. buildText formats the resolved edges
 * through a temporary SheetRange.
 */
package app.sheet;

final class PrivateRangeState extends RecordNode
{
    private CharRecord3 left = null;
    private CharRecord3 right = null;
    private ShortFlagsRecord top = null;
    private ShortFlagsRecord bottom = null;
    
    @Override
	public final void dispose()
    {
    	if (left != null)
    	{
    		left.release();
    		left = null;
    	}
    	if (right != null)
    	{
    		right.release();
    		right = null;
    	}
    	if (top != null)
    	{
    		top.release();
    		top = null;
    	}
    	if (bottom != null)
    	{
    		bottom.release();
    		bottom = null;
    	}
    }
    
    public PrivateRangeState()
    {
    	left = new CharRecord3();
    	right = new CharRecord3();
    	top = new ShortFlagsRecord();
    	bottom = new ShortFlagsRecord();
    }
    
	public final boolean readFrom(BinaryReader source)
    {
    	left.readFrom(source);
    	right.readFrom(source);
    	top.readFrom(source);
    	bottom.readFrom(source);
    			
    	// Returns true whatever the four reads do.
    	return true;
    }
    
	public final boolean writeTo(AlignedReader sink)
    {
    	// Stops at the first record whose write fails.
    	return left.writeTo(sink) && right.writeTo(sink) && top.writeTo(sink) && bottom.writeTo(sink);
    }
    
    public final boolean acceptEditAt(RangeMatcher2 changeBounds, char row, char col)
    {
    	boolean result = true;

        char cellLeft = left.value;
        char cellRight = right.value;
        char cellTop = (char) top.value;
        char cellBottom = (char) bottom.value;

        // flagB resolves a column edge from col and flagA a row edge from row, each through
        // wrapChar with the bounds shown.
        if (top.flagB)
        	cellLeft = ExprNode.wrapChar(col, (short) cellLeft, '\uffff');
        if (bottom.flagB)
        	cellRight = ExprNode.wrapChar(col, (short) cellRight, '\uffff');
        
        if (top.flagA)
			cellTop = ExprNode.wrapChar(row, (short) cellTop, '\u00ff');
        if (bottom.flagA)
			cellBottom = ExprNode.wrapChar(row, (short) cellBottom, '\u00ff');

		// A rectangle lying fully inside the change bounds makes the method return false, telling
		// the caller to clear the reference.
		if (changeBounds.containsRect(cellTop, cellLeft, cellBottom, cellRight))
		{
			// Clear
			result = false;
		}
		else
		{
			CharHolder matLeft = new CharHolder(cellLeft);
			CharHolder matTop = new CharHolder(cellTop);
			CharHolder matRight = new CharHolder(cellRight);
			CharHolder matBottom = new CharHolder(cellBottom);
			
			// advanceQuad updates all four holders; the top-left corner is written back only when
			// it reports a change, and only for its absolute parts.
			if (changeBounds.advanceQuad(matTop, matLeft, matBottom, matRight))
			{
				// Store
				if (!top.flagB)
					left.value = matLeft.value;
				if (!top.flagA)
					top.value = (short)matTop.value;
			}

			// The bottom-right corner is stored from the holders as advanceQuad left them, but
			// only when the matcher reports that this corner point intersects the change bounds.
			if (changeBounds.intersectsPoint(cellBottom, cellRight))
			{
				// Store
				if (!bottom.flagB)
					right.value = matRight.value;
				if (!bottom.flagA)
					bottom.value = (short)matBottom.value;
			}			
		}
		
		return result;
    }
    
    public final TextBuffer3 buildText(char row, char col)
    {
        char cellLeft = left.value;
        char cellRight = right.value;
        char cellTop = (char) top.value;
        char cellBottom = (char) bottom.value;

        if (top.flagB)
        	cellLeft = ExprNode.wrapChar(col, (short) cellLeft, '\uffff');
        if (bottom.flagB)
        	cellRight = ExprNode.wrapChar(col, (short) cellRight, '\uffff');
        
        if (top.flagA)
			cellTop = ExprNode.wrapChar(row, (short) cellTop, '\u00ff');
        if (bottom.flagA)
			cellBottom = ExprNode.wrapChar(row, (short) cellBottom, '\u00ff');
        
		// The SheetRange only formats and is released as soon as its text is built; the inverted
		// flags mark the absolute edges.
		SheetRange any = new SheetRange(1);
		any.assign(cellTop, cellLeft, cellBottom, cellRight, !top.flagA, !top.flagB, !bottom.flagA, !bottom.flagB, false, null, false);
		
		TextBuffer3 text = any.format(true);
		any.release();
		
		return text;
	}
}
