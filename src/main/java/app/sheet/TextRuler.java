package app.sheet;

/**
 * A reading position in the text of a binary Word document model (FormulaBuffer): the character
 * position (CP) reached, the end of the range being read, and the piece of the piece table that
 * holds the position. It turns a CP into its offset in the WordDocument stream (FC), through which
 * the character runs (CHPX) and paragraphs (PAPX) of the property pages are found.
 */
public final class TextRuler extends RefCountedObject
{
	private FormulaBuffer model = null;

	/** Index of the piece that holds the position. */
	public int piece = 0;

	/** The character position reached. */
	public int position = 0;

	/** The character position where the range being read ends. */
	public int end = 0;

	/** Where text read from the model goes in the document being built, or null before the first text. */
	public Cursor cursor = null;

	/** Nesting depth of the fields read so far (field begin marks minus field end marks). */
	public int fieldDepth = 0;

	/** One bit per field nesting depth: set while the instructions of the field at that depth are read. */
	public long fieldInstructions = 0;

	public TextRuler( FormulaBuffer model )
	{
		this.model = (FormulaBuffer) model.retain();
	}

	@Override
	public final void dispose()
	{
		if ( this.cursor != null )
		{
			this.cursor.release();
			this.cursor = null;
		}
		if ( this.model != null )
		{
			this.model.release();
			this.model = null;
		}
	}

	/** Starts reading at position up to end; the search for the position's piece starts at piece. */
	public final void reset( int piece, int position, int end )
	{
		this.piece = piece;
		this.position = position;
		this.end = Math.min( end, this.model.characters == null ? 0 : this.model.characters.length );
	}

	/** Moves piece to the piece that holds cp; false when no piece holds it. */
	private boolean seekPiece( int cp )
	{
		int[] positions = this.model.pieces.tail.cells.positions;
		int count = positions.length - 1;
		if ( this.piece >= count || this.piece < 0 || positions[this.piece] > cp )
			this.piece = 0;
		while ( this.piece < count && positions[this.piece + 1] <= cp )
			this.piece++;
		return this.piece < count && positions[this.piece] <= cp;
	}

	/** The piece's text offset field (bits 30 and up cleared) and whether its characters take one byte. */
	private int pieceOffset( BoolFlag compressed )
	{
		byte[] pcd = this.model.pieces.tail.cells.pieces[this.piece];
		int fc = (pcd[2] & 0xFF) | (pcd[3] & 0xFF) << 8 | (pcd[4] & 0xFF) << 16 | (pcd[5] & 0xFF) << 24;
		compressed.value = (fc & 0x40000000) != 0;
		fc &= 0x3FFFFFFF;
		return compressed.value ? fc / 2 : fc;
	}

	/** The stream offset (FC) of the character at cp, or -1 when no piece holds it. */
	public final int offsetOf( int cp )
	{
		int fc = -1;
		if ( seekPiece( cp ) )
		{
			BoolFlag compressed = new BoolFlag( false );
			int start = pieceOffset( compressed );
			int delta = cp - this.model.pieces.tail.cells.positions[this.piece];
			fc = start + (compressed.value ? delta : 2 * delta);
		}
		return fc;
	}

	/** The entry of the property pages whose stream range holds fc, or null. */
	private static ExpressionList entryAt( ObjectList pages, int fc )
	{
		int count = CurrencySymbols.sizeOrZero( pages );
		for ( int i = 0; i < count; i++ )
		{
			ObjectList table = ((EncodedBlock) CurrencySymbols.itemAtRaw( pages, i )).table;
			int n = CurrencySymbols.sizeOrZero( table );
			if ( n == 0
				|| ((ExpressionList) CurrencySymbols.itemAtRaw( table, 0 )).startRow > fc
				|| ((ExpressionList) CurrencySymbols.itemAtRaw( table, n - 1 )).endRow <= fc )
				continue;
			for ( int j = 0; j < n; j++ )
			{
				ExpressionList entry = (ExpressionList) CurrencySymbols.itemAtRaw( table, j );
				if ( entry.startRow <= fc && fc < entry.endRow )
					return entry;
			}
		}
		return null;
	}

	/** The paragraph properties (PAPX) of the paragraph that holds cp, or null. */
	public final ParagraphStyle paragraphAt( int cp )
	{
		return (ParagraphStyle) entryAt( this.model.paragraphPages, offsetOf( cp ) );
	}

	/** The character properties (CHPX) of the run that holds cp, or null. */
	public final StateBlock2 runAt( int cp )
	{
		return (StateBlock2) entryAt( this.model.characterPages, offsetOf( cp ) );
	}

	/**
	 * The position after the end of the character run that holds cp: where its properties or its
	 * piece end, at most limit.
	 */
	public final int runEnd( int cp, int limit )
	{
		int next = limit;
		int fc = offsetOf( cp );
		if ( fc >= 0 )
		{
			next = Math.min( next, this.model.pieces.tail.cells.positions[this.piece + 1] );
			ExpressionList run = entryAt( this.model.characterPages, fc );
			if ( run != null )
			{
				BoolFlag compressed = new BoolFlag( false );
				pieceOffset( compressed );
				int chars = (run.endRow - fc) / (compressed.value ? 1 : 2);
				next = Math.min( next, cp + Math.max( chars, 1 ) );
			}
		}
		return Math.max( next, cp + 1 );
	}

	/**
	 * The position after the mark that ends the paragraph holding cp (a paragraph mark, cell mark or
	 * section break), at most limit.
	 */
	public final int paragraphEnd( int cp, int limit )
	{
		char[] text = this.model.characters;
		int at = cp;
		while ( at < limit && text[at] != '\r' && text[at] != '\u0007' && ( text[at] != '\u000C' || !sectionEnd( at ) ) )
			at++;
		return Math.min( at + 1, limit );
	}

	/** True when the form feed at cp ends a section (a section break), not a page break in its paragraph. */
	final boolean sectionEnd( int cp )
	{
		for ( int i = 0; i < CurrencySymbols.sizeOrZero( this.model.sections ); i++ )
			if ( ( (ExpressionList) CurrencySymbols.itemAtRaw( this.model.sections, i ) ).endRow == cp + 1 )
				return true;
		return false;
	}

	/** The index of the section that holds cp (the last section when none does). */
	final int section( int cp )
	{
		int i = CurrencySymbols.sizeOrZero( this.model.sections ) - 1;
		while ( i > 0 && ( (ExpressionList) CurrencySymbols.itemAtRaw( this.model.sections, i ) ).startRow > cp )
			i--;
		return i;
	}
}
