/*
 * Parses a fixed 80-byte body for the slide-show document settings: a four-byte atom, one int, two
 * shorts, a 64-byte block, a 16-bit flag word and two reserved bytes. acceptsWith splits the flag
 * word into nine booleans. isEligibleWith writes the same fields back in the same order, with zero
 * for the reserved pair. getMode's total must match both.
 */
package app.sheet;

final class SlideShowDocInfoAtom extends RecordBase
{
	private FourByteAtom f4b = null;
	
	private int val1 = 0;
	
	private short val2 = 0;
	
	private short val3 = 0;
		
	private byte[] data = null;
	
	private boolean flag1 = false;
		
	private boolean flag2 = false;
		
	private boolean flag3 = false;
		
	private boolean flag4 = false;
		
	private boolean flag5 = false;
		
	private boolean flag6 = false;
		
	private boolean flag7 = false;
		
	private boolean flag8 = false;
		
	private boolean flag9 = false;
	
	public SlideShowDocInfoAtom()
	{
		super (
			(byte)1,
			(char)0,
			(char) RecordType2.RT_SlideShowDocInfoAtom.getCode()
		);
		
		this.f4b = new FourByteAtom();
		this.val1 = 0;
		this.val2 = 0;
		this.val3 = 0;
		this.data = null;
		
		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.flag4 = false;
		this.flag5 = false;
		this.flag6 = false;
		this.flag7 = false;
		this.flag8 = false;
		this.flag9 = false;
	}
	
	public final void releaseResources()
	{
		if (this.f4b != null)
		{
			this.f4b.release();
			this.f4b = null;
		}
		this.data = null;
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		boolean valid = true;
		
		this.f4b.read(stream);
		this.val1 = CurrencySymbols.readInt(stream);
		this.val2 = CurrencySymbols.readShort(stream);
		this.val3 = CurrencySymbols.readShort(stream);
		// A new 64-byte buffer is made on each read. The boolean result of the checked read is the
		// only failure this method reports.
		this.data = new byte[ 64 ];
		valid = valid && CurrencySymbols.readBytesChecked(stream, this.data, 0, 64, true);
		
		// Bits 0x01 through 0x100 map to flag1 through flag9 in order. Higher bits are not kept.
		char flagBits = CurrencySymbols.readChar(stream);
		this.flag1	= ((flagBits & 0x01) != 0);
		this.flag2	= ((flagBits & 0x02) != 0);
		this.flag3	= ((flagBits & 0x04) != 0);
		this.flag4	= ((flagBits & 0x08) != 0);
		this.flag5	= ((flagBits & 0x10) != 0);
		this.flag6	= ((flagBits & 0x20) != 0);
		this.flag7	= ((flagBits & 0x40) != 0);
		this.flag8	= ((flagBits & 0x80) != 0);
		this.flag9	= ((flagBits & 0x100) != 0);
		
		/* two bytes not transferred, reserved */
		stream.skipBytes(2);
		
		return valid;
	}
	
	public final int getMode()
	{
		// 4 + 4 + 2 + 2 + 64 + 2 + 2 = 80 bytes, added to the base count.
		int len = super.getMode();
		
		len += 4;	//f4b
		len += 4;	//val1
		len += 2;	//val2
		len += 2;	//val3
		len += 64;	//data
		len += 2;	//flagBits
		len += 2;	//reserved
		
		return len;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.f4b.write(ol);
		valid = valid && CurrencySymbols.checkInt(ol, this.val1);
		valid = valid && CurrencySymbols.checkShort(ol, this.val2);
		valid = valid && CurrencySymbols.checkShort(ol, this.val3);
		// Exactly 64 bytes are written from offset 0, matching the read size.
		valid = valid && CurrencySymbols.checkBytes(ol, this.data, 0, 64);
		
		char flagBits = (char)
			(
				((this.flag1)? 0x01 : 0)
				| ((this.flag2)? 0x02 : 0)
				| ((this.flag3)? 0x04 : 0)
				| ((this.flag4)? 0x08 : 0)
				| ((this.flag5)? 0x10 : 0)
				| ((this.flag6)? 0x20 : 0)
				| ((this.flag7)? 0x40 : 0)
				| ((this.flag8)? 0x80 : 0)
				| ((this.flag9)? 0x100 : 0)
			);
		valid = valid && CurrencySymbols.checkChar(ol, flagBits);
		
		// A single zero char stands in for the two reserved bytes skipped while reading.
		valid = valid && CurrencySymbols.checkChar(ol, (char)0);
		
		return valid;
	}
}
/* end class SlideShowDocInfoAtom */
