/*
 * Parses a slide's show settings from a fixed 16-byte body: two 32-bit values, two bytes, a 16-bit
 * flag word, a speed byte and three reserved bytes. acceptsWith splits the flag word into seven
 * booleans. isEligibleWith packs them back and writes zeros for the reserved bytes. getMode's sum
 * must stay in step with both.
 */
package app.sheet;

final class SlideInfoAtom extends RecordBase
{
	public int slideId = 0;
	
	private int extra = 0;
	
	public byte variant = 0;
	
	public byte effectType = 0;
	
	public boolean flag1 = false;
	
	public boolean locked = false;
	
	private boolean flag3 = false;
	
	private boolean flag4 = false;
	
	private boolean flag5 = false;
	
	private boolean flag6 = false;
	
	private boolean flag7 = false;
	
	public byte speed = 0;
	
	public SlideInfoAtom()
	{
		super ((byte)0, (char)0, (char) RecordType2.RT_SlideShowSlideInfoAtom.getCode());
		
		this.slideId = 0;
		this.extra = 0;
		this.variant = 0;
		this.effectType = 0;
		this.flag1 = false;
		this.locked = false;
		
		this.flag3 = false;
		
		this.flag4 = false;
		
		this.flag5 = false;
		
		this.flag6 = false;
		
		this.flag7 = false;
		
		this.speed = 0;
	}
	
	public final void releaseResources()
	{}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		this.slideId = CurrencySymbols.readInt(stream);
		this.extra = CurrencySymbols.readUInt(stream);
		this.variant = CurrencySymbols.readByte(stream);
		this.effectType = CurrencySymbols.readByte(stream);
		
		// Only bits 0x01, 0x04, 0x10, 0x40, 0x100, 0x400 and 0x1000 are kept. Any other set bit in
		// the word is lost, so it is not written back.
		char flagBits = CurrencySymbols.readChar(stream);
		this.flag1 = ((flagBits & 0x01) != 0);
		this.locked = ((flagBits & 0x04) != 0);
		this.flag3 = ((flagBits & 0x10) != 0);
		this.flag4 = ((flagBits & 0x40) != 0);
		this.flag5 = ((flagBits & 0x100) != 0);
		this.flag6 = ((flagBits & 0x400) != 0);
		this.flag7 = ((flagBits & 0x1000) != 0);
		
		this.speed = CurrencySymbols.readByte(stream);
		
		/* three bytes not transferred, reserved */
		stream.skipBytes(3);
		
		return true;
	}
	
	public final int getMode()
	{
		// 4 + 4 + 1 + 1 + 2 + 1 + 1 + 1 + 1 = 16 bytes, added to the base count.
		int len = super.getMode();
		
		len += 4;	//this.slideId
		len += 4;	//this.extra
		len += 1;	//variant
		len += 1;	//effectType
		len += 2;	//flagBits
		len += 1;	//speed
		len += 1;	//reserved0
		len += 1;	//reserved1
		len += 1;//reserved2
		
		return len;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkInt(ol, this.slideId);
		valid = valid && CurrencySymbols.checkUInt(ol, this.extra);
		valid = valid && CurrencySymbols.checkByte(ol, this.variant);
		valid = valid && CurrencySymbols.checkByte(ol, this.effectType);
		
		// Rebuilds the word from the same bit positions used when reading. For example, flag1 and
		// locked set with the rest clear gives 0x05.
		char flagBits = (char)
			(
				((this.flag1)? 0x01 : 0)
				| ((this.locked)? 0x04 : 0)
				| ((this.flag3)? 0x10 : 0)
				| ((this.flag4)? 0x40 : 0)
				| ((this.flag5)? 0x100 : 0)
				| ((this.flag6)? 0x400 : 0)
				| ((this.flag7)? 0x1000 : 0)
			);
		valid = valid && CurrencySymbols.checkChar(ol, flagBits);
		
		valid = valid && CurrencySymbols.checkByte(ol, this.speed);
		// Zeros are written for the three reserved bytes, whatever the source held there.
		valid = valid && CurrencySymbols.checkByte(ol, (byte)0);
		valid = valid && CurrencySymbols.checkByte(ol, (byte)0);
		valid = valid && CurrencySymbols.checkByte(ol, (byte)0);
		
		return valid;
	}
	
	public final void visitChildren(ObjectHolder2 v)
	{
		super.visitChildren(v);
	}
}
/* end class SlideInfoAtom */
