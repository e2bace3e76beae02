/*
 * Reads and writes a cell tag list preceded by a one-byte type and an int byte count. readFrom
 * discards the type byte and passes the count to the list. writeTo always writes type 2, taking
 * the count from the list's getByteSize.
 */
package app.sheet;

public final class TableProps extends RefCountedObject
{
	// --- Fields ---

	public EightByteTagList cells = null;


	// --- Construction ---

	public TableProps()
	{
		this.cells = new EightByteTagList();
	}

	@Override
	public final void onRelease()
	{
		if ( this.cells != null )
		{
			this.cells.release();
			this.cells = null;
		}
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		CurrencySymbols.readByteValue( in );
		int cb = CurrencySymbols.readInt( in );
			
		return this.cells.readFrom( in, cb );
	}

	public final boolean writeTo( BufferStream out )
	{
		boolean result = (CurrencySymbols.writeByte( out, (byte)2 )
			&& (CurrencySymbols.writeInt( out, this.cells.getByteSize())))
				&& (this.cells.writeTo( out ));
				
		return result;
	}


	// --- Inquiry ---


	// --- Implementation ---
}

//end TableProps
