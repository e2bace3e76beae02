/*
 * A list entry holding an enable flag, a packed font value and a flags char, serialized as char,
 * int, char. read keeps only the low bit of the first char, so validate writes it back as 0 or 1
 * and drops any higher bits. The font object is created by the constructor and released in
 * onRelease.
 */
package app.sheet;

public final class FontStyle extends ListEntry
{
	// --- Fields ---

	public boolean enabled = false;
	public PackedInt font = null;
	public char flags = (char)0;
	
	
	// --- Construction ---

	public FontStyle()
	{
		this.enabled = false;
		this.flags = (char)0;
		
		this.font = new PackedInt();
	}

	@Override
	public final void onRelease()
	{
		if ( this.font != null )
		{
			this.font.release();
			this.font = null;
		}
	}


	// --- Operations ---

	@Override
	public final boolean read( ByteArrayStream in )
	{
		this.enabled = (CurrencySymbols.readUnsignedChar( in ) & 0x01) != 0;  // FlEnabled

		// The int is unpacked into the PackedInt, and validate packs it back with toPacked.
		this.font.fromPacked( CurrencySymbols.readIntValue( in ) );  // font

		this.flags = CurrencySymbols.readUnsignedChar( in );  // props
		
		return true;
	}
	
	@Override
	public final boolean validate( BufferStream out )
	{
		boolean result = ((CurrencySymbols.writeCharChecked( out, (char)(this.enabled ? 1 : 0) ))
			&& (CurrencySymbols.writeIntChecked( out, this.font.toPacked() )))
				&& (CurrencySymbols.writeCharChecked( out, this.flags ));

		return result;
	}


	// --- Inquiry ---

	
	// --- Implementation ---
}

//end FontStyle
