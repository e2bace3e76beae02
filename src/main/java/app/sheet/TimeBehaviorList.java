/*
 * Holds the TimeBehaviorFactory children of one time property list record. acceptsWith reads
 * children one after another until the header length is used up. getMode adds each child's size to
 * the header size, and isEligibleWith writes the children in stored order. releaseResources
 * releases the items, disposes the list and leaves behaviors null.
 */
package app.sheet;

final class TimeBehaviorList extends RecordBase
{
	/**
	 * Owned by this record and filled in read order, which is also the order used for writing.
	 */
	public ObjectList behaviors;
	
	public TimeBehaviorList()
	{
		super( (byte)15, '\0', (char)RecordType2.RT_TimePropertyList.value );
		this.behaviors = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void releaseResources()
	{
		CurrencySymbols.releaseAll( this.behaviors );
		if( this.behaviors != null )
		{
			this.behaviors.dispose();
			this.behaviors = null;
		}
	}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = true;
		// children are read until the record's byte length is consumed
		for( int length = this.props.length ; length > 0 ; )
		{
			int at = input.position;
			TimeBehaviorFactory behavior = new TimeBehaviorFactory();
			// The child is added before it is parsed, so a child that fails to read stays in the
			// list and is freed by releaseResources.
			CurrencySymbols.addItem( this.behaviors, behavior, false );
			status = status && behavior.canApply(input, output);
			if( !status )
				break;
			// Subtracts the bytes this child consumed, measured by stream position. For example, a
			// 30-byte body with children of 12 and 18 bytes ends after two passes.
			length -= input.position - at;
		}
		return( status );
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		int i = 0;
		for( int n = CurrencySymbols.sizeOrZero(this.behaviors) ; i < n ; ++i )
			size += ((TimeBehaviorFactory)CurrencySymbols.itemAtRaw(this.behaviors, i)).getMode();
		return( size );
	}

	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		int i = 0;
		for( int n = CurrencySymbols.sizeOrZero(this.behaviors) ; i < n ; ++i )
		{
			TimeBehaviorFactory node = (TimeBehaviorFactory)CurrencySymbols.itemAtRaw( this.behaviors, i );
			// After the first failed write, status short-circuits and later children are not
			// written, though the loop still runs to its end.
			status = status && node.rejectsWith(output, counter);
		}
		return( status );
	}
}
