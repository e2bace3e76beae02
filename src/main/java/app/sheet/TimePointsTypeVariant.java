/*
 * A string-valued time variant whose overrides all forward to TimeStringVariant, so its layout is
 * a type byte followed by the characters.
 */
package app.sheet;

final class TimePointsTypeVariant extends TimeStringVariant
{
	public TimePointsTypeVariant()
	{
	}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		return( super.acceptsWith(input, output) );
	}

	@Override
	public final int getMode()
	{
		return( super.getMode() );
	}

	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		return( super.isEligibleWith(output, counter) );
	}
}
