package app.sheet;

/**
 * A plex (PLC) of a binary Word document: n + 1 character positions and one fixed-size entry for
 * each of the n spans between them, such as the field marks of a Plcfld (a {@link BytePair} each)
 * or the shape anchors of a PlcfSpa (a {@link FormatRecord3} each).
 */
public final class EntryPlex extends RefCountedObject
{
	// --- Fields ---

	public int[] positions = null;        // n + 1 character positions
	public ListEntry[] entries = null;    // n entries, one per span


	// --- Construction ---

	/** A plex of count entries; every position is 0 and every entry empty until set. */
	public EntryPlex( int count )
	{
		this.positions = new int[count + 1];
		this.entries = new ListEntry[count];
	}

	@Override
	public final void onRelease()
	{
		if ( this.entries != null )
		{
			for ( int i = 0; i < this.entries.length; i++ )
			{
				if ( this.entries[i] != null )
				{
					this.entries[i].release();
					this.entries[i] = null;
				}
			}
			this.entries = null;
		}
		this.positions = null;
	}


	// --- Operations ---

	/**
	 * Puts entry at index; the plex takes over the caller's reference and releases the entry that
	 * stood there before.
	 */
	public final void setEntry( ListEntry entry, int index )
	{
		if ( this.entries[index] != null )
			this.entries[index].release();
		this.entries[index] = entry;
	}
}

//end EntryPlex
