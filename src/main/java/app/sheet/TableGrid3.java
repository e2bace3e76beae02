/*
 * Count-prefixed list of 16-bit little-endian values in a byte array, with a count between 0 and
 * 64. readFrom checks the count and that 1 + 2*count bytes fit in buffcap, then advances the
 * caller's index. writeTo writes the same layout and returns the next free index. size14 gives
 * that length, so a count of 3 gives 7.
 */
package app.sheet;

public final class TableGrid3 extends RefCountedObject
{
	// --- Fields ---

	public byte count = (byte)0;  // at most 64
	public short[] values = null;


	// --- Construction ---

	public TableGrid3()
	{
		this.count = (byte)0;
		this.values = null;
	}

	@Override
	public final void onRelease()
	{
		this.values = null;
	}


	// --- Operations ---

	public final boolean readFrom( byte[] buffer, IntHolder idx, int buffcap )
	{
		boolean result = true;

		this.count = buffer[idx.value];

		// Read the cell widths
		if ( (this.count < 0) || (this.count > 64) )
		{
			// A bad count fails without moving idx or allocating values.
			result = false;
		}
		else
		{
			// One count byte plus two bytes per value must fit in the buffer
			if ( (1 + (this.count << 1)) > buffcap )
			{
				result = false;
			}
			else
			{
				// The index moves only once the checks pass. A count of 0 consumes just the count
				// byte and leaves values null.
				idx.value += 1;

				if ( this.count > 0 )
				{
					this.values = new short[this.count];
					int DArgs = 0;
					while ( DArgs < this.count )
					{
						// Low byte first, so the bytes 0x34, 0x12 give 0x1234.
						this.values[DArgs] = (short)(((buffer[idx.value] & 0xff)) + ((buffer[idx.value + 1] & 0xff) << 8));
						idx.value += 2;
						DArgs += 1;
					};
				}
			}
		}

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
				// Writes the low byte then the high byte, matching readFrom.
				buffer[idx + 0] = (byte)(this.values[DArgs]);
				buffer[idx + 1] = (byte)((this.values[DArgs]) >>> 8 & 0xff);

				idx += 2;
				DArgs += 1;
			};
		};

		return idx;
	}


	// --- Inquiry ---

	public final char size14()
	{
		// 1 + 2 * count
		return (char)(1 + (char)(this.count << 1));
	}


	// --- Implementation ---
}

//end TableGrid3
