/*
 * A set behavior record holding two flag bits and a value type. acceptsWith reads a flag word and
 * a value type, and isEligibleWith writes them back in that order.
 */
package app.sheet;

final class TimeSetBehavior extends RecordBase
{
	private boolean flag0, flag1;
	private TimeAnimateValueType valueType;
	
	public TimeSetBehavior()
	{
		super( (byte)0, '\0', (char)RecordType2.RT_TimeSetBehavior.value );
		this.flag0 = false;
		this.flag1 = false;
		// Number is the default until a read replaces it.
		this.valueType = TimeAnimateValueType.TL_TABVT_Number;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		int flags = CurrencySymbols.readUInt32(input);
		flag0 = 0 != (1 & flags);
		flag1 = 0 != (2 & flags);
		// fromValue maps the raw integer to the enum; isEligibleWith writes valueType.value back.
		valueType = TimeAnimateValueType.fromValue( CurrencySymbols.readInt32(input) );
		return true;
	}
	
	@Override
	public final int getMode()
	{
		int size = super.getMode();
		// Adds 8: four bytes for the flag word and four for the value type.
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && CurrencySymbols.writeUInt32(output, ( flag0 ? 1 : 0 ) | ( flag1 ? 2 : 0 ));
		status = status && CurrencySymbols.writeInt32( output, valueType.value );
		return( status );
	}
}
