/*
 * Holds a three-byte body: a reserved byte, then scale, then flags. acceptsWith skips the reserved
 * byte, and isEligibleWith writes a zero in its place, so the layout stays three bytes both ways.
 */
package app.sheet;

final class SlideViewInfoAtom extends RecordBase
{
	public byte scale = 0;
	
	public byte flags = 0;
	
	public SlideViewInfoAtom()
	{
		super (
			(byte)0,
			(char)0,
			(char) RecordType2.RT_SlideViewInfoAtom.getCode()
		);
		
		this.scale = 0;
		this.flags = 0;
	}
	
	public final void releaseResources()
	{
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		/* one byte not transferred, reserved */
		stream.skipBytes(1);
		
		this.scale = CurrencySymbols.readByte(stream);
		this.flags = CurrencySymbols.readByte(stream);
		
		return true;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkByte(ol, (byte)0);
		valid = valid && CurrencySymbols.checkByte(ol, this.scale);
		valid = valid && CurrencySymbols.checkByte(ol, this.flags);
		
		return valid;
	}
}
/* end class SlideViewInfoAtom */
