package app.sheet;

/**
 * The piece list (PlcPcd) of a TableProps block: n + 1 character positions of 4 bytes each,
 * followed by one 8-byte piece descriptor for each of the n pieces between them. The descriptors
 * are kept as read.
 */
public final class EightByteTagList extends RefCountedObject
{
	// --- Fields ---

	public int[] positions = null;    // n + 1 character positions
	public byte[][] pieces = null;    // n descriptors of 8 bytes


	// --- Construction ---

	public EightByteTagList()
	{
		this.positions = new int[0];
		this.pieces = new byte[0][];
	}


	// --- Operations ---

	/**
	 * Reads a list of cb bytes: (cb - 4) / 12 pieces after the first position. An empty list
	 * (cb below 4) holds no position either.
	 */
	public final boolean readFrom( ByteArrayStream in, int cb )
	{
		int count = (cb >= 4) ? (cb - 4) / 12 : 0;
		boolean result = true;

		this.positions = new int[(cb >= 4) ? count + 1 : 0];
		this.pieces = new byte[count][];

		for ( int i = 0; i < this.positions.length; i++ )
			this.positions[i] = CurrencySymbols.readInt( in );

		for ( int i = 0; i < count && result; i++ )
		{
			this.pieces[i] = new byte[8];
			result = CurrencySymbols.readBytesChecked( in, this.pieces[i], 0, 8, true );
		}

		return result;
	}

	public final boolean writeTo( BufferStream out )
	{
		boolean result = true;

		for ( int i = 0; i < this.positions.length && result; i++ )
			result = CurrencySymbols.writeInt( out, this.positions[i] );

		for ( int i = 0; i < this.pieces.length && result; i++ )
			result = CurrencySymbols.writeBytes( out, this.pieces[i], 0, 8 );

		return result;
	}


	// --- Inquiry ---

	/** The bytes that writeTo writes: 4 for each position, 8 for each piece. */
	public final int getByteSize()
	{
		return 4 * this.positions.length + 8 * this.pieces.length;
	}
}

//end EightByteTagList
