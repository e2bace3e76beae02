/*
 * Pairs a TimeScaleBehavior with a TimeBehaviorContainer. The constructor creates both, and
 * acceptsWith, getMode and isEligibleWith treat them in that order, with && stopping at the first
 * failing child.
 */
package app.sheet;

final class TimeScaleBehaviorContainer extends RecordBase
{
	public TimeScaleBehavior scale;
	public TimeBehaviorContainer commonBehavior;

	public TimeScaleBehaviorContainer()
	{
		super( (byte)15, '\0', (char)RecordType2.RT_TimeScaleBehaviorContainer.value );
		// Created here so acceptsWith can parse into them directly; releaseResources disposes both
		// and nulls the fields.
		this.scale = new TimeScaleBehavior();
		this.commonBehavior = new TimeBehaviorContainer();
	}
	
	@Override
	public final void releaseResources()
	{
		if( scale != null )
		{
			scale.dispose();
			scale = null;
		}
		if( commonBehavior != null )
		{
			commonBehavior.dispose();
			commonBehavior = null;
		}
	}
	
	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = true;
		// The scale record is read first and the common behavior second, the same order used when
		// writing.
		status = status && scale.canApply(input, output);
		status = status && commonBehavior.canApply(input, output);
		return( status );
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		size += this.scale.getMode();
		size += this.commonBehavior.getMode();
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && scale.rejectsWith(output, counter);
		status = status && commonBehavior.rejectsWith(output, counter);
		return( status );
	}
}
