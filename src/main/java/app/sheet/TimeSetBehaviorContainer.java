/*
 * Chains three child records in a fixed order: the set behavior, a PassthroughNode2 value list and
 * the common behavior container. Each is created in the constructor and read, sized and written in
 * the same order. Each chain stops at the first failing child, and releaseResources disposes each
 * non-null child and clears its field.
 */
package app.sheet;

final class TimeSetBehaviorContainer extends RecordBase
{
	private TimeSetBehavior setBehavior;
	private PassthroughNode2 valueList;
	public TimeBehaviorContainer commonBehavior;
	
	public TimeSetBehaviorContainer()
	{
		super( (byte)15, '\0', (char)RecordType2.RT_TimeSetBehaviorContainer.value );
		this.setBehavior = new TimeSetBehavior();
		// The value list is parsed as a single PassthroughNode2 between the set behavior and the
		// common behavior.
		this.valueList = new PassthroughNode2();
		this.commonBehavior = new TimeBehaviorContainer();
	}

	@Override
	public final void releaseResources()
	{
		if( this.setBehavior != null )
		{
			this.setBehavior.dispose();
			this.setBehavior = null;
		}
		if( this.valueList != null )
		{
			this.valueList.dispose();
			this.valueList = null;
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
		// The order of these three reads must match the order of the writes in isEligibleWith.
		status = status && setBehavior.canApply(input, output);
		status = status && valueList.canApply(input, output);
		status = status && commonBehavior.canApply(input, output);
		return( status );
	}

	@Override
	public final int getMode()
	{
		// The total is the header size plus the sizes of the three children.
		int size = super.getMode();
		size += this.setBehavior.getMode();
		size += this.valueList.getMode();
		size += this.commonBehavior.getMode();
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && setBehavior.rejectsWith(output, counter);
		status = status && valueList.rejectsWith(output, counter);
		status = status && commonBehavior.rejectsWith(output, counter);
		return( status );
	}
}
