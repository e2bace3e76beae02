/*
 * Stores two unsigned 32-bit values in a RangeMatcher. acceptsWith reads them and isEligibleWith
 * writes them in the same order. The range is created in the constructor and released and cleared
 * by releaseResources.
 */
package app.sheet;

final class SlideTime10Atom extends RecordBase
{
	private RangeMatcher range = null;
	
	public SlideTime10Atom()
	{
		super (
			(byte)0,
			(char)0,
			(char) RecordType2.RT_SlideTime10Atom.getCode()
		);
		
		this.range = new RangeMatcher();
	}
	
	public final void releaseResources()
	{
		if (this.range != null) { this.range.release(); this.range = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		// The first stored value goes to max and the second to min. The write keeps this order, so
		// a round trip leaves the bytes unchanged.
		this.range.max = CurrencySymbols.readUInt(stream);
		this.range.min = CurrencySymbols.readUInt(stream);
		
		return true;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkUInt(ol, this.range.max);
		valid = valid && CurrencySymbols.checkUInt(ol, this.range.min);
		
		return valid;
	}
}
/* end class SlideTime10Atom */
