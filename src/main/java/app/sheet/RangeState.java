/*
 * Stores a rectangular reference as left and right values plus top and bottom indexes, with flags
 * on the top and bottom records. acceptEdit adjusts the stored values through a RangeMatcher2 and
 * returns false when the range falls inside the edit and should be cleared. acceptEditAt first
 * resolves the values against a cell, but only when every flag is set. createBody formats the
 * stored values, and readFrom and writeTo stream left, right, top, bottom in that order.
 */
package app.sheet;

final class RangeState extends RecordNode
{
    public CharRecord3 left = null;
    public CharRecord3 right = null;
    public CharFlagsRecord top = null;
    public CharFlagsRecord bottom = null;
    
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
    
    public RangeState()
    {
    	left = new CharRecord3();
    	right = new CharRecord3();
    	top = new CharFlagsRecord();
    	bottom = new CharFlagsRecord();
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
    	return left.writeTo(sink) && right.writeTo(sink) && top.writeTo(sink) && bottom.writeTo(sink);
    }    
    
    @Override
    public final boolean acceptEdit(RangeMatcher2 changeBounds)
	{				
		boolean result = true;
		
		CharHolder matLeft = new CharHolder(left.value);
		CharHolder matRight = new CharHolder(right.value);
		CharHolder matTop = new CharHolder(top.index);
		CharHolder matBottom = new CharHolder(bottom.index);
		
		// isDone selects the flag-aware matcher calls, which receive each edge's flag: top.flagA
		// for top, top.flagB for left, bottom.flagA for bottom and bottom.flagB for right. The
		// plain calls below take no flags.
		if (changeBounds.isDone())
		{
			boolean relTop = top.flagA;
			boolean relLeft = top.flagB;
			boolean relBottom = bottom.flagA;
			boolean relRight = bottom.flagB;
			
			// Inside the change bounds means the reference is dropped: the result is false and no
			// field is touched.
			if (changeBounds.containsRectFlagged(matTop.value, matLeft.value, matBottom.value, matRight.value, relTop, relLeft, relBottom, relRight))
			{
				// Clear
				result = false;
			}
			else if (changeBounds.advanceQuadFlagged(matTop, matLeft, matBottom, matRight, relTop, relLeft, relBottom, relRight))
			{
				// Store
				left.value = matLeft.value;
				// Together with left above, all four edges are copied back from the holders
				// whenever the matcher reports a change.
				top.index = matTop.value;
				right.value = matRight.value;
				bottom.index = matBottom.value;
			}
		}
		else
		{
			if (changeBounds.containsRect(matTop.value, matLeft.value, matBottom.value, matRight.value))
			{
				// Clear
				result = false;
			}
			else if (changeBounds.advanceQuad(matTop, matLeft, matBottom, matRight))
			{
				// Store
				left.value = matLeft.value;
				top.index = matTop.value;
				right.value = matRight.value;
				bottom.index = matBottom.value;
			}
		}

		return result;
	}
    
    public final boolean acceptEditAt(RangeMatcher2 changeBounds, char row, char col)
    {
    	// Only the case with all four flags set is adjusted relative to the cell.
    	if (!(top.flagB && top.flagA && bottom.flagB && bottom.flagA))
    		return acceptEdit(changeBounds);
    	
    	boolean result = true;

        char cellLeft = left.value;
        char cellRight = right.value;
        char cellTop = top.index;
        char cellBottom = bottom.index;

    	// Every edge is resolved from the cell here: columns from col, rows from row.
    	cellLeft = ExprNode.wrapChar(col, (short) cellLeft, '\uffff');
    	cellRight = ExprNode.wrapChar(col, (short) cellRight, '\uffff');
		cellTop = ExprNode.wrapChar(row, (short) cellTop, '\u00ff');
		cellBottom = ExprNode.wrapChar(row, (short) cellBottom, '\u00ff');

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
			
			// When the matcher moves the resolved range, the stored offsets are shifted rather
			// than replaced, and an edge moves only when the edit's minimum lies between the cell
			// and that edge. Example for left: with col 5, getMinY 3 and resolved left 2, the test
			// 2 < 3 && 3 <= 5 holds, so left.value grows by getDy.
			if (changeBounds.advanceQuad(matTop, matLeft, matBottom, matRight))
			{
				char cellMin, cellMax;
				
				// Column edges are tested against getMinY and shifted by getDy; row edges are
				// tested against getMinX and shifted by getDx.
				cellMin = changeBounds.getMinY();
				if (col < cellMin && cellMin <= cellLeft
						|| cellLeft < cellMin && cellMin <= col)
					left.value += changeBounds.getDy();
				if (col < cellMin && cellMin <= cellRight
						|| cellRight < cellMin && cellMin <= col)
					right.value += changeBounds.getDy();

				cellMin = changeBounds.getMinX();
				if (row < cellMin && cellMin <= cellTop
						|| cellTop < cellMin && cellMin <= row)
					top.index += changeBounds.getDx();
				if (row < cellMin && cellMin <= cellBottom
						|| cellBottom < cellMin && cellMin <= row)
					bottom.index += changeBounds.getDx();
			}
		}

    	return result;
    }
    
	public final TextBuffer3 createBody()
	{
		SheetRange any = new SheetRange(1);
		// Uses the stored values as they are, without resolving them against any cell; the
		// inverted flags mark absolute edges.
		any.assign(top.index, left.value, bottom.index, right.value, !top.flagA, !top.flagB, !bottom.flagA, !bottom.flagB, false, null, false);

		TextBuffer3 text = any.format(true);
		any.release();
		
		return text;
	}
}
