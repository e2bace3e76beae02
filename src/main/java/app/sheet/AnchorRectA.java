/*
 * Holds a four-part anchor rectangle of two start and two end coordinates, reading and writing
 * them in the order startX, startY, endX, endY. The ends are loaded and written through loadFlags
 * and matchFlags rather than readFrom and writeTo. acceptEdit copies all four into holders so
 * RangeMatcher2 can test and shift them, and writes them back only when the shift succeeds.
 */
package app.sheet;

final class AnchorRectA extends RecordNode 
{
	public DefaultCharRecord startX = null;
	public DefaultCharRecord startY = null;
	public DefaultCharValueAtom endX = null;
	public DefaultCharValueAtom endY = null;
	
	@Override
	public void dispose() 
	{
		if (startX != null) 
		{
			startX.release();
			startX = null;
		}
		if (startY != null) 
		{
			startY.release();
			startY = null;
		}
		if (endX != null) 
		{
			endX.release();
			endX = null;
		}
		if (endY != null) 
		{
			endY.release();
			endY = null;
		}
	}
	
	public AnchorRectA() 
	{
		startX = new DefaultCharRecord();
		startY = new DefaultCharRecord();
		endX = new DefaultCharValueAtom();
		endY = new DefaultCharValueAtom();
	}
	
	public boolean readFrom(BinaryReader reader) 
	{
		boolean result = true;
		startX.readFrom(reader);
		startY.readFrom(reader);
		endX.loadFlags(reader);
		endY.loadFlags(reader);
		return result;
	}
	
	@Override
	public int dataLength() 
	{
		return 8;
	}
	
	public boolean writeTo(AlignedReader wb) 
	{
		// Short-circuit chaining stops writing at the first failed part, so a false result can
		// come from a partly written record.
		boolean result = startX.writeTo(wb);
		result = result && startY.writeTo(wb);
		result = result && endX.matchFlags(wb);
		result = result && endY.matchFlags(wb);
		return result;
	}
	
	@Override
	public boolean acceptEdit(RangeMatcher2 matcher) 
	{
		boolean result = true;
		CharHolder sx = new CharHolder(startX.value);
		CharHolder sy = new CharHolder(startY.value);
		CharHolder ex = new CharHolder(endX.value);
		CharHolder ey = new CharHolder(endY.value);
		// The matcher takes each axis with its end first: endX, startX, endY, startY.
		if (!matcher.containsRect(ex.value, sx.value, ey.value, sy.value)) 
		{
			if (matcher.advanceQuad(ex, sx, ey, sy)) 
			{
				startX.value = sx.value;
				endX.value = ex.value;
				startY.value = sy.value;
				endY.value = ey.value;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}
}
