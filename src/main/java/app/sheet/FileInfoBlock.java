package app.sheet;

/**
 * The File Information Block (FIB) at the start of the WordDocument stream of a binary Word
 * document: the base (magic number, version, flags), the 32-bit counts (FibRgLw) and the offset
 * and size pairs (FibRgFcLcb) that locate the document's stores in the table stream.
 */
public final class FileInfoBlock extends RefCountedObject
{
	/** wIdent of a Word document. */
	public static final int MAGIC = 0xA5EC;

	/** Indexes of the offset and size pairs (FibRgFcLcb97) that the document's stores use. */
	public static final int STSHF = 1;
	public static final int PLCF_AND_REF = 4;
	public static final int PLCF_AND_TXT = 5;
	public static final int PLCF_SED = 6;
	public static final int PLCF_HDD = 11;
	public static final int PLCF_BTE_CHPX = 12;
	public static final int PLCF_BTE_PAPX = 13;
	public static final int STTBF_FFN = 15;
	public static final int PLCF_FLD_MOM = 16;
	public static final int STTBF_BKMK = 21;
	public static final int PLCF_BKF = 22;
	public static final int PLCF_BKL = 23;
	public static final int DOP = 31;
	public static final int CLX = 33;
	public static final int GRP_XST_ATN_OWNERS = 36;
	public static final int STTBF_ATN_BKMK = 37;
	public static final int PLC_SPA_MOM = 40;
	public static final int PLCF_ATN_BKF = 42;
	public static final int PLCF_ATN_BKL = 43;
	public static final int DGG_INFO = 50;
	public static final int STTBF_RMARK = 51;
	public static final int PLCF_TXBX_TXT = 56;
	public static final int PLF_LST = 73;
	public static final int PLF_LFO = 74;
	public static final int PLCF_TXBX_BKD = 75;
	public static final int STTB_LIST_NAMES = 91;

	/** Version of the file format (nFib). */
	public int version = 0;

	/** The flag word of the base: fComplex, fEncrypted, fWhichTblStm, ... */
	public int flags = 0;

	/** Size of the encryption header at the start of the table stream (lKey). */
	public int keySize = 0;

	/** Count of the characters of the main document (ccpText). */
	public int pageSize = 0;

	/** The 32-bit values of FibRgLw, in file order (cbMac, ..., ccpText, ccpFtn, ccpHdd, ...). */
	public int[] counts = null;

	/** Offsets (fc) of the stores, by FibRgFcLcb index. */
	public int[] offsets = null;

	/** Sizes in bytes (lcb) of the stores, by FibRgFcLcb index. */
	public int[] sizes = null;

	/** Stream offsets of the counts (FibRgLw) and of the offset and size pairs (FibRgFcLcb). */
	public int countsAt = 64;
	public int pairsAt = 154;

	/** The FIB of a new Word 97 document: its stores in "1Table", no counts or stores yet. */
	public FileInfoBlock()
	{
		this.version = 0x00C1;
		this.flags = 0x1200;   // fWhichTblStm, fExtChar
		this.counts = new int[22];
		this.offsets = new int[STTB_LIST_NAMES + 2];
		this.sizes = new int[STTB_LIST_NAMES + 2];
	}

	@Override
	public final void dispose()
	{
		this.counts = null;
		this.offsets = null;
		this.sizes = null;
	}

	/**
	 * Reads the FIB from the start of the WordDocument stream; false when the stream is not a Word
	 * 97 or later document.
	 */
	public final boolean readFrom( ByteArrayStream in )
	{
		in.position = 0;
		if ( CurrencySymbols.readUnsignedShort( in ) != MAGIC )
			return false;
		this.version = CurrencySymbols.readUnsignedShort( in );
		in.position = 10;
		this.flags = CurrencySymbols.readUnsignedShort( in );
		in.position = 14;
		this.keySize = CurrencySymbols.readInt( in );

		// the base takes 32 bytes, then come the 16-bit values (FibRgW) with their count
		in.position = 32;
		int csw = CurrencySymbols.readUnsignedShort( in );
		in.position += csw * 2;

		int cslw = CurrencySymbols.readUnsignedShort( in );
		this.countsAt = in.position;
		this.counts = new int[Math.max( cslw, 22 )];
		for ( int i = 0; i < cslw; i++ )
			this.counts[i] = CurrencySymbols.readInt( in );
		this.pageSize = this.counts[3];

		int pairs = CurrencySymbols.readUnsignedShort( in );
		this.pairsAt = in.position;
		this.offsets = new int[Math.max( pairs, STTB_LIST_NAMES + 1 )];
		this.sizes = new int[this.offsets.length];
		for ( int i = 0; i < pairs; i++ )
		{
			this.offsets[i] = CurrencySymbols.readInt( in );
			this.sizes[i] = CurrencySymbols.readInt( in );
		}
		return this.version >= 0x00C1 && cslw >= 11 && pairs >= 74;
	}

	/**
	 * Writes the FIB of a new document in the Word 97 layout: the base, 14 zero 16-bit values, the
	 * 22 counts and the 93 offset and size pairs (900 bytes in all).
	 */
	public final boolean writeNew( BufferStream out )
	{
		boolean ok = CurrencySymbols.writeShort( out, MAGIC )
			&& CurrencySymbols.writeShort( out, this.version )
			&& CurrencySymbols.writeShort( out, 0 )
			&& CurrencySymbols.writeShort( out, 0x0409 )   // lid: English (US)
			&& CurrencySymbols.writeShort( out, 0 )
			&& CurrencySymbols.writeShort( out, this.flags )
			&& CurrencySymbols.writeShort( out, 0x00BF )   // nFibBack
			&& out.skipBytes( 18 )
			&& CurrencySymbols.writeShort( out, 14 )
			&& out.skipBytes( 28 )
			&& CurrencySymbols.writeShort( out, 22 );
		for ( int i = 0; i < 22 && ok; i++ )
			ok = CurrencySymbols.writeInt( out, this.counts[i] );
		ok = ok && CurrencySymbols.writeShort( out, 93 );
		for ( int i = 0; i < 93 && ok; i++ )
			ok = CurrencySymbols.writeInt( out, i < this.offsets.length ? this.offsets[i] : 0 )
				&& CurrencySymbols.writeInt( out, i < this.sizes.length ? this.sizes[i] : 0 );
		return ok && CurrencySymbols.writeShort( out, 0 );
	}

	/** Puts the flags, the counts and the offset and size pairs into the WordDocument stream's FIB. */
	public final void writeTo( byte[] stream )
	{
		putInt16( stream, 10, this.flags );
		int cslw = (stream[this.countsAt - 2] & 0xFF) | (stream[this.countsAt - 1] & 0xFF) << 8;
		for ( int i = 0; i < cslw && i < this.counts.length; i++ )
			putInt32( stream, this.countsAt + 4 * i, this.counts[i] );
		int pairs = (stream[this.pairsAt - 2] & 0xFF) | (stream[this.pairsAt - 1] & 0xFF) << 8;
		for ( int i = 0; i < pairs && i < this.offsets.length; i++ )
		{
			putInt32( stream, this.pairsAt + 8 * i, this.offsets[i] );
			putInt32( stream, this.pairsAt + 8 * i + 4, this.sizes[i] );
		}
	}

	private static void putInt16( byte[] stream, int at, int value )
	{
		stream[at] = (byte) value;
		stream[at + 1] = (byte) (value >>> 8);
	}

	private static void putInt32( byte[] stream, int at, int value )
	{
		putInt16( stream, at, value );
		putInt16( stream, at + 2, value >>> 16 );
	}

	/** The document is encrypted (fEncrypted). */
	public final boolean isEncrypted()
	{
		return (this.flags & 0x0100) != 0;
	}

	/** The stores are in the stream "1Table" rather than "0Table" (fWhichTblStm). */
	public final boolean usesTable1()
	{
		return (this.flags & 0x0200) != 0;
	}

	/**
	 * Count of the characters of all stories: the main document, footnotes, headers, comments,
	 * endnotes, text boxes and header text boxes (ccpText to ccpHdrTxbx, without the reserved
	 * value between ccpHdd and ccpAtn).
	 */
	public final int totalLength()
	{
		return this.counts[3] + this.counts[4] + this.counts[5]
			+ this.counts[7] + this.counts[8] + this.counts[9] + this.counts[10];
	}
}
