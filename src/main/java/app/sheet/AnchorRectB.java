/*
 * Anchor rectangle like AnchorRectA, using CharRecord3 starts and CharValueAtom ends, with one
 * more way to load it: readValue takes the four parts from a byte array through a single shared
 * offset holder. copyPositions hands the coordinates out in the same end-before-start order
 * RangeMatcher2 uses, and acceptEdit lets the matcher shift them.
 */
package app.sheet;

final class AnchorRectB extends RecordNode 
{
	public CharRecord3 startX = null;
	public CharRecord3 startY = null;
	public CharValueAtom endX = null;
	public CharValueAtom endY = null;
	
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
	
	public AnchorRectB() 
	{
		startX = new CharRecord3();
		startY = new CharRecord3();
		endX = new CharValueAtom();
		endY = new CharValueAtom();
	}
	
	public boolean readValue(byte[] bs, IntHolder offset) 
	{
		boolean result = true;
		// All four reads share one offset holder and run in the fixed order startX, startY, endX,
		// endY; the result is always true, whatever the parts read.
		startX.readFromBytes(bs, offset);
		startY.readFromBytes(bs, offset);
		endX.readValue(bs, offset);
		endY.readValue(bs, offset);
		return result;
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
		boolean result = startX.writeTo(wb);
		result = result && startY.writeTo(wb);
		result = result && endX.matchFlags(wb);
		result = result && endY.matchFlags(wb);
		return result;
	}
	
	public boolean copyPositions(CharHolder first, CharHolder second, CharHolder third, CharHolder fourth) 
	{
		boolean result = true;
		// Each holder is optional; a null one is skipped, so callers can ask for just the
		// coordinates they need.
		if (first != null) 
		{
			first.value = endX.value;
		}
		if (second != null) 
		{
			second.value = startX.value;
		}
		if (third != null) 
		{
			third.value = endY.value;
		}
		if (fourth != null) 
		{
			fourth.value = startY.value;
		}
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
		// A rectangle the matcher already contains makes acceptEdit return false without changes;
		// otherwise it returns true even when advanceQuad declines the shift.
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
