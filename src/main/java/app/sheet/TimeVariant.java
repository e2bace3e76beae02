/*
 * The base record for time variants. Its own body is one type byte, so getMode returns 1 and
 * subclasses add their payload after calling super.
 */
package app.sheet;

class TimeVariant extends RecordBase
{
	public TextVariantType type;
	
	public TimeVariant( TextVariantType type )
	{
		super( (byte)0, '\0', (char)RecordType2.RT_TimeVariant.value );
		this.type = TextVariantType.TL_TVT_Bool;
		this.type = type;
	}
	
	@Override
	public void releaseResources(){}
	
	@Override
	public boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = true;
		// Masking with 0xFF turns the signed byte into the range 0 to 255 before the lookup, so a
		// byte of 0x80 is looked up as 128, not -128.
		type = TextVariantType.fromValue( 0xFF & CurrencySymbols.readByte(input) );
		return( status );
	}

	@Override
	public int getMode()
	{
		return( 1 );
	}

	@Override
	public boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		return( CurrencySymbols.writeByte( output, (byte)type.value ) );
	}
}
