/*
 * Three boolean flags packed into the low three bits of one char. readFrom sets each flag from bit
 * 0x01, 0x02 or 0x04 and ignores higher bits. writeTo rebuilds the char from the flags, so a round
 * trip drops any other bits.
 */
package app.sheet;

final class TextFlags extends RefCountedObject
{
	// --- Fields ---

	public boolean flagOne = false;
	public boolean flagTwo = false;
	public boolean flagThree = false;
	
	
	// --- Construction ---

	public TextFlags()
	{
		this.flagOne = false;
		this.flagTwo = false;
		this.flagThree = false;
	}

	@Override
	public final void onRelease()
	{
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		char mpcpark = CurrencySymbols.readUnsignedChar( in );
		this.flagOne = (mpcpark & 0x01) != 0;
		this.flagTwo = (mpcpark & 0x02) != 0;
		this.flagThree = (mpcpark & 0x04) != 0;
		return true;
	}

	public final boolean writeTo( BufferStream out )
	{
		return CurrencySymbols.writeCharChecked( out, (char)((this.flagOne ? 0x01 : 0) | (this.flagTwo ? 0x02 : 0) | (this.flagThree ? 0x04 : 0)));
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end TextFlags
