/*
 * Pairs a TableGrid3 and a TableRowProps stored back to back in a byte array. readFrom reads the
 * grid and then the row data starting where the grid ended, sharing one IntHolder index. writeTo
 * lays them out the same way from offset 0. size15 sums their byte sizes.
 */
package app.sheet;

public final class TableDescriptor extends RefCountedObject
{
	// --- Fields ---

	public TableGrid3 grid = null;
	public TableRowProps rowInfo = null;


	// --- Construction ---

	public TableDescriptor()
	{
		this.grid = new TableGrid3();
		this.rowInfo = new TableRowProps();
	}

	@Override
	public final void onRelease()
	{
		if ( this.grid != null )
		{
			this.grid.release();
			this.grid = null;
		};

		if ( this.rowInfo != null )
		{
			this.rowInfo.release();
			this.rowInfo = null;
		};
	}


	// --- Operations ---

	public final boolean readFrom( byte[] buffer, int buffcap )
	{
		// Read a set of cell widths and row properties
		boolean result = true;

		IntHolder idx = new IntHolder( 0 );
		if ( this.grid.readFrom( buffer, idx, buffcap ))
		{
			// The row data is given only the capacity left after the grid.
			if ( this.rowInfo.readFrom( buffer, idx, buffcap - idx.value ))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		};

		return result;
	}

	public final boolean writeTo( byte[] buffer )
	{
		int idx = this.grid.writeTo( buffer, 0 );
		// The row writer's returned index is unused, and true is returned regardless.
		this.rowInfo.writeTo( buffer, idx );
		return true;
	}


	// --- Inquiry ---

	public final char size15()
	{
		return (char)(this.grid.size14() + this.rowInfo.size13());
	}


	// --- Implementation ---
}

//end TableDescriptor
