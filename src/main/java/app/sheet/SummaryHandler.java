/*
 * Summary record group whose reading and writing are both delegated to a BookmarkCollection
 * created in the constructor and released in destroy.
 */
package app.sheet;

final class SummaryHandler extends RecordGroup4
{
	/** Constructor. */
	public SummaryHandler()
	{
		super( (byte)1, '\0', (char)RecordType2.RT_Summary.code );
		this.properties = new BookmarkCollection();
	}

	private BookmarkCollection properties = ( null );

	/** Destructor. */
	@Override
	public final void destroy()
	{
		/* Release. */
		if ( this.properties != null )

		{
			this.properties.release();
			this.properties = ( null );
		}
	}

	@Override
	public final boolean acceptsWith( ByteArrayStream sr1, IdCounter recNo )
	{
		/* Read the record. */
		boolean result;
		// Reads through the collection and returns its success flag; this dereferences properties,
		// so it must run before destroy nulls it.
		result = this.properties.canApply( sr1, recNo );

		/* Return result of operation. */
		return ( result );
	}

	@Override
	public final boolean isEligibleWith( BufferStream sw1, IdCounter recNo )
	{
		/* Write the record. */
		boolean result;
		result = this.properties.rejectsWith( sw1, recNo );
		return ( result );
	}
}
