/*
 * An integer time variant: the type byte handled by TimeVariant is followed by a single integer
 * stored in intValue.
 */
package app.sheet;

final class TimeIntegerVariant extends TimeVariant
{
	private int intValue;
	
	public TimeIntegerVariant()
	{
		super(TextVariantType.TL_TVT_Int);
		this.intValue = 0;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream stream, IdCounter output )
	{
		boolean status = super.acceptsWith( stream, output );
		// Read after the type byte, whatever status came back from the superclass.
		this.intValue = CurrencySymbols.readInt32(stream);
		return status;
	}
	
	@Override
	public final int getMode()
	{
		int size = super.getMode();
		// Adds 4 for the integer to the 1 from TimeVariant, giving 5.
		++size;++size;++size;++size;
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream stream, IdCounter counter )
	{
		boolean status = super.isEligibleWith(stream, counter);
		// The integer is written only if the type byte was written.
		status = status && CurrencySymbols.writeInt32(stream, intValue);
		return( status );
	}
}
