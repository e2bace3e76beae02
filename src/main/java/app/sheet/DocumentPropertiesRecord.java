/*
 * Holds document summary properties as fields and serializes a subset of them into a one-section
 * property stream through toBytes. Text values and range matchers are reference-counted objects;
 * destroy releases the ones that toBytes serializes and nulls each field, so calling it twice does
 * not release anything twice.
 */
package app.sheet;

final class DocumentPropertiesRecord extends RefCountedObject
{
	/**
	 * Written under property id 1 by toBytes; the constructor replaces this zero initializer
	 * before any caller can see it.
	 */
	public short codePage = ( 0 );

	public DocumentPropertiesRecord()
	{
		/* Default to code page 1252. */
		codePage = 1252;
		// These assignments repeat the field initializers, which Java runs before the constructor
		// body.
		title = null;
		author = null;
		keywords = null;
		comments = null;
		manager = null;
		company = null;
		category = null;
		template = null;
		headingPairs = null;
		lastSaved = null;
		titlesOfParts = null;
		hyperlinks = null;
		hasThumbnail = false;
		revision = 0;
		hasSecurity = false;
		security = 0;
		appVersionSet = false;
		appVersion = 0;
		customProperties = null;
		hyperlinkBase = null;
		linksUpToDate = false;
		scale = 0;
	}

	public TextBuffer3 title = null;

	private TextBuffer3 author = null;

	public TextBuffer3 keywords = null;

	private TextBuffer3 comments = null;

	private TextBuffer3 manager = null;

	private TextBuffer3 company = null;

	public TextBuffer3 category = null;

	public TextBuffer3 template = null;

	public RangeMatcher headingPairs = null;

	private RangeMatcher lastSaved = null;

	public RangeMatcher titlesOfParts = null;

	public RangeMatcher hyperlinks = null;

	private boolean hasThumbnail = false;

	private int revision = 0;

	/**
	 * When false, toBytes omits property 15 entirely, so security is serialized only alongside
	 * this flag.
	 */
	public boolean hasSecurity = false;
	public int security = ( 0 );

	private boolean appVersionSet = false;
	private int appVersion = ( 0 );

	private FlagRecord3 customProperties = null;

	public TextBuffer3 hyperlinkBase = ( null );

	private boolean linksUpToDate = false;

	private int scale = ( 0 );

	@Override
	public final void destroy()
	{
		/* Release. */
		if ( title != null )
		{
			// Nulling after release makes the null check fail on a later destroy, so this object
			// is not released a second time.
			title.release();
			title = null;
		}
		if ( keywords != null )
		{
			keywords.release();
			keywords = null;
		}
		if ( category != null )
		{
			category.release();
			category = null;
		}
		if ( template != null )
		{
			template.release();
			template = null;
		}
		if ( headingPairs != null )
		{
			headingPairs.release();
			headingPairs = null;
		}
		if ( titlesOfParts != null )
		{
			titlesOfParts.release();
			titlesOfParts = null;
		}
		if ( hyperlinks != null )
		{
			hyperlinks.release();
			hyperlinks = null;
		}
		if ( hyperlinkBase != null )
		{
			hyperlinkBase.release();
			hyperlinkBase = ( null );
		}
	}

	/**
	 * Fills a writer with the version, one section, the code page, the strings, the matcher values
	 * and the optional security integer. It then writes them into a buffer stream started at 1024
	 * bytes and returns a copy sized exactly to the written length. outLen is an output parameter
	 * filled in by the buffer stream's toBytes.
	 */
	public final byte[] toBytes( final IntHolder outLen )
	{
		/* Declare variables. */
		byte[] result;

		/* Create the stream writer. */
		PropertyStreamWriter ur1 = new PropertyStreamWriter();

		/* Add the properties. */
		ur1.version = 0x20006;
		// Only one section is declared, matching the single sections.set call that follows.
		ur1.sectionCount = 1;

		/* Section format id. */
		ur1.sections.set( -224426528, '\u4ff9', '\u1068', (byte)0xab, (byte)0x91, (byte)0x08, (byte)0x00, (byte)0x2b, (byte)0x27, (byte)0xb3, (byte)0xd9 );

		/* Code-page. */
		ur1.putShort( 1, this.codePage );

		/* Title, etc. */
		ur1.putString( 2, this.title );
		ur1.putString( 3, ( TextBuffer3 ) null );
		ur1.putString( 4, this.keywords );
		ur1.putString( 5, ( TextBuffer3 ) null );
		ur1.putString( 6, ( TextBuffer3 ) null );
		ur1.putString( 7, ( TextBuffer3 ) null );
		ur1.putString( 8, this.category );
		ur1.putString( 9, this.template );
		ur1.putString( 18, this.hyperlinkBase );

		/* Range matchers. */
		ur1.putFileTime( 10, this.headingPairs );
		ur1.putFileTime( 11, ( RangeMatcher ) null );
		ur1.putFileTime( 12, this.titlesOfParts );

		/* Hyperlink list. */
		ur1.putFileTime( 13, this.hyperlinks );

		/* Security. */
		if ( this.hasSecurity )
			ur1.putInt( 15, this.security );

		ur1.putClipFormat( 17, ( FlagRecord3 ) null );

		/* Binary property stream writer. */
		BufferStream sw1 = new BufferStream( 1024 );

		/* Write the properties. */
		ur1.write( sw1 );

		/* Get the result as a byte-array. */
		byte[] br1 = sw1.toBytes( outLen );
		// Sizing by outLen.value rather than br1.length returns exactly the written byte count,
		// and the copy is taken before the stream is released.
		result = new byte[outLen.value];
		ArrayUtil.copyBytes( result, br1, outLen.value );

		/* Release the stream. */
		sw1.release();

		/* Release the writer. */
		ur1.release();

		/* Return the record. */
		return ( result );
	}
}
