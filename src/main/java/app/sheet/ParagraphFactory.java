/*
 * Encoded block whose entries are ParagraphStyle objects. lookupEntry makes an empty style for a
 * row range, and readEntry fills one from the stream and blip data. entrySize and writeEntry
 * delegate to computeSize and writeTo, each passing false for the in-cell flag.
 */
package app.sheet;

public final class ParagraphFactory extends EncodedBlock
{
	// --- Construction ---

	public ParagraphFactory( int firstRow, int stride )
	{
		super( firstRow, stride );
		
		// The stride argument goes to the superclass but is then overwritten: entries here always
		// use a stride of 12 and are marked compressed.
		this.compressed = true;
		this.stride = 12;
	}

	@Override
	public final void onRelease()
	{
	}


	// --- Operations ---

	@Override
	public final ExpressionList lookupEntry( int open, int close )
	{
		return new ParagraphStyle( open, close );
	}

	@Override
	public final ExpressionList readEntry( ByteArrayStream in, ByteBlock2 blipData, int open, int close )
	{
		ParagraphStyle entry = (ParagraphStyle) this.lookupEntry( open, close );
		entry.readFrom( in, blipData, false  );
		return entry;
	}

	@Override
	public final int entrySize( ExpressionList entryObj )
	{
		return ((ParagraphStyle)entryObj).computeSize( false  );
	}

	@Override
	public final boolean writeEntry( BufferStream out, ExpressionList aPapx )
	{
		return ((ParagraphStyle)aPapx).writeTo( out, false  );
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end ParagraphFactory
