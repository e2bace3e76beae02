/*
 * A time variant whose payload after the type byte is one integer, read and written through
 * CurrencySymbols.
 */
package app.sheet;

final class TimeIntVariant2 extends TimeVariant
{
	private int intValue;
	
	public TimeIntVariant2()
	{
		super(TextVariantType.TL_TVT_Int);
		this.intValue = 0;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = super.acceptsWith(input, output);
		// The integer is read whatever status the type byte read returned.
		this.intValue = CurrencySymbols.readInt32(input);
		return status;
	}
	
	@Override
	public final int getMode()
	{
		int size = super.getMode();
		// Four bytes for the integer; with TimeVariant's one-byte type, the total is 5.
		++size;++size;++size;++size;
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		return( super.isEligibleWith(output, counter) && CurrencySymbols.writeInt32(output, intValue) );
	}
}
