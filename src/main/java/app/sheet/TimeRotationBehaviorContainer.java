/*
 * Wraps a TimeRotationBehavior followed by a TimeBehaviorContainer. Both children are created in
 * the constructor and are read, sized and written in that fixed order, each chain stopping at the
 * first failure.
 */
package app.sheet;

final class TimeRotationBehaviorContainer extends RecordBase
{
	public TimeRotationBehavior rotation;
	public TimeBehaviorContainer commonBehavior;

	public TimeRotationBehaviorContainer()
	{
		super( (byte)15, '\0', (char)RecordType2.RT_TimeRotationBehaviorContainer.value );
		// Both children exist from construction onward; releaseResources disposes them and sets
		// the fields to null.
		this.rotation = new TimeRotationBehavior();
		this.commonBehavior = new TimeBehaviorContainer();
	}
	
	@Override
	public final void releaseResources()
	{
		if( rotation != null )
		{
			rotation.dispose();
			rotation = null;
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
		// The rotation record must come before the common behavior, because the write order below
		// is the same.
		status = status && rotation.canApply(input, output);
		status = status && commonBehavior.canApply(input, output);
		return( status );
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		size += this.rotation.getMode();
		size += this.commonBehavior.getMode();
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && rotation.rejectsWith(output, counter);
		status = status && commonBehavior.rejectsWith(output, counter);
		return( status );
	}
}
