/*
 * Holds two FormulaCache parts that are read, sized and written in the same order, first then
 * second. Both caches are created in the constructor. releaseResources releases each cache and
 * clears it, so neither can be used after release.
 */
package app.sheet;

final class RoundTripSlideSyncInfoAtom12 extends RecordBase
{
	private FormulaCache first = null;
	private FormulaCache second = null;
	
	public RoundTripSlideSyncInfoAtom12()
	{
		super (
			(byte)0,
			(char)0,
			(char) RecordType2.RT_RoundTripSlideSyncInfoAtom12.getCode()
		);
		
		this.first = new FormulaCache();
		this.second = new FormulaCache();
	}
	
	public final void releaseResources()
	{
		if (this.first != null) { this.first.release(); this.first = null; }
		if (this.second != null) { this.second.release(); this.second = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.first.readFrom(stream);
		valid = valid && this.second.readFrom(stream);
		
		return valid;
	}
	
	public final int getMode()
	{
		// Adds 16 bytes per cache on top of the base count, 32 in all. Any change to
		// FormulaCache's serialized size must be matched here.
		int len = super.getMode();
		
		len += 16;	//first
		len += 16;	//second
		
		return len;
	}	
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.first.writeTo(ol);
		valid = valid && this.second.writeTo(ol);
		
		return valid;
	}
}
/* end class RoundTripSlideSyncInfoAtom12 */
