/*
 * Row data stored after the grid: a count byte, then count 16-bit little-endian values, then count
 * PackedBitsRecord entries. readFrom rejects counts outside 0 to 64 or where 1 + 3*count exceeds
 * buffcap, and it advances the caller's IntHolder index. writeTo writes the same order and returns
 * the next index. size13 computes 1 + 2*count + count, so a count of 4 gives 13.
 */
package app.sheet;

public final class TableRowProps extends RefCountedObject
{
	// --- Fields ---

	public byte count = (byte)0;  // at most 64
	public short[] values = null;
	/**
	 * Created only when a positive count is read; onRelease releases each entry and then the list.
	 */
	public ObjectList entries = null;


	// --- Construction ---

	public TableRowProps()
	{
		this.count = (byte)0;
		this.values = null;
		this.entries = null;
	}

	@Override
	public final void onRelease()
	{
		this.values = null;
		CurrencySymbols.releaseAll( this.entries );
		if ( this.entries != null )
		{
			this.entries.release();
			this.entries = null;
		};
	}


	// --- Operations ---

	public final boolean readFrom( byte[] buffer, IntHolder idx, int buffcap )
	{
		boolean result = true;

		this.count = buffer[idx.value];

		if ( (this.count < 0) || (this.count > 64) )
		{
			result = false;
		}
		else if ( (1 + (this.count * 3)) > buffcap )
		{
			// The check allows 1 + 3*count bytes, so a count of 2 needs at least 7.
			result = false;
		}
		else
		{
			// As in TableGrid3, idx moves only after the checks pass.
			idx.value += 1;

			if ( this.count > 0 )
			{
				this.values = new short[this.count];
				this.entries = CurrencySymbols.newEmptyList();
				int DArgs = 0;
				while ( DArgs < this.count )
				{
					this.values[DArgs] = (short)(((buffer[idx.value] & 0xff)) + ((buffer[idx.value + 1] & 0xff) << 8));
					idx.value += 2;
					DArgs += 1;
				};

				DArgs = 0;
				while ( DArgs < this.count )
				{
					PackedBitsRecord intVal = new PackedBitsRecord();
					// readPacked returns the index just past the record it read, so each record's
					// width comes from its own encoding.
					idx.value = intVal.readPacked( buffer, idx.value );
					CurrencySymbols.addItem( this.entries, intVal, false );
					DArgs += 1;
				};
			};
		};

		return result;
	}

	public final int writeTo( byte[] buffer, int idx )
	{
		buffer[idx] = this.count;
		idx += 1;

		if ( this.count > 0 )
		{
			int DArgs = 0;

			while ( DArgs < this.count )
			{
				buffer[idx + 0] = (byte)(this.values[DArgs]);
				buffer[idx + 1] = (byte)((this.values[DArgs]) >>> 8 & 0xff);
				idx += 2;

				DArgs += 1;
			};

			int ll = CurrencySymbols.sizeOrZero( (NodeArray) this.entries );
			DArgs = 0;
			while ( DArgs < ll )
			{
				// writePacked likewise returns the next free index.
				idx = ((PackedBitsRecord) CurrencySymbols.getItem( this.entries, DArgs )).writePacked( buffer, idx );
				DArgs += 1;
			};
		};

		return idx;
	}


	// --- Inquiry ---

	public final char size13()
	{
		// 1 + 3 * count
		return (char)(1 + (char)(this.count << 1) + (char)this.count);
	}


	// --- Implementation ---
}

//end TableRowProps
