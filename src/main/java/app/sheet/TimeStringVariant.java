/*
 * A time variant whose payload is a run of characters after the type byte. The character count is
 * derived from the header length on read, and getMode counts two bytes per character.
 */
package app.sheet;

class TimeStringVariant extends TimeVariant
{
	public char[] chars;
	public int length;
	
	public TimeStringVariant()
	{
		super( TextVariantType.TL_TVT_String );
		this.chars = null;
		this.length = 0;
	}
	
	@Override
	public final void releaseResources()
	{
		chars = null;
	}

	@Override
	public boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = true;
		status = status && super.acceptsWith( input, output );
		
		// the remaining record bytes after the type byte are UTF-16 characters
		this.length = (props.length - 1) / 2;
		// Example: props.length 11 gives length 5, that is ten bytes of characters after the type
		// byte. The array is allocated even when the type read fails, but it is filled only on
		// success.
		this.chars = new char[ this.length ];
		if( status )
			CurrencySymbols.readChars( input, chars, length );
		return( status );
	}
	
	@Override
	public int getMode()
	{
		int size = super.getMode();
		// length << 1 is two bytes per character, so 5 characters add 10.
		size += ( this.length << 1 );
		return( size );
	}

	@Override
	public boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = super.isEligibleWith(output, counter);
		status = status && CurrencySymbols.writeChars(output, chars, 0, length);
		return( status );
	}
}
