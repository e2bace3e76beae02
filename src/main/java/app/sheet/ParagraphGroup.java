/*
 * Reads and writes a paragraph group. It holds a SectionProps header, an optional length-prefixed
 * byte string present only when the header's shading marker is 'f', then a RecordContainer of
 * records. readFrom accepts only markers 'd' and 'f'. writeTo first stores the computed total size
 * into the header's styleId, so that field matches the current string and props. findSpecial and
 * getFormat look into the props container.
 */
package app.sheet;

public final class ParagraphGroup extends RefCountedObject
{
	// --- Fields ---

	public SectionProps paragraph = null;
	/**
	 * extra holds the string form of the optional bytes, and extraBytes keeps the raw bytes, which
	 * sizeOf and writeTo use.
	 */
	private TextBuffer3 extra = null;
	private byte[] extraBytes = null;
	public RecordContainer props = null;


	// --- Construction ---

	public ParagraphGroup()
	{
		this.paragraph = new SectionProps();
		this.extra = null;
		this.props = new ProgRecordHolder();
	}

	@Override
	public final void onRelease()
	{
		if ( this.paragraph != null )
		{
			this.paragraph.release();
			this.paragraph = null;
		}
		if ( this.extra != null )
		{
			this.extra.release();
			this.extra = null;
		}
		if ( this.props != null )
		{
			this.props.release();
			this.props = null;
		}
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		{
			boolean testResult = true;

			testResult = this.paragraph.readFrom( in );

			// A failed header read, or any marker other than 'd' or 'f', rejects the record before
			// the optional string or props are read.
			if ( (!testResult)
				|| ((this.paragraph.shading.marker != 'd') && (this.paragraph.shading.marker != 'f')) )
				return false;
		}

		boolean result = false;

		if ( this.paragraph.shading.marker == 'f' )
		{
			// A negative length byte fails the read, and a zero length gives an empty array and
			// string.
			byte len = CurrencySymbols.readByteValue( in );
			if ( len < 0 )
				return false;
			byte[] prop = new byte[len];
			CurrencySymbols.readBytesInto( in, prop, len );
			this.extra = CurrencySymbols.asciiString( prop, 0, len );
			this.extraBytes = prop;
		};
		result = this.props.readFrom( in );

		return result;
	}

	private int sizeOf()
	{
		int size = 0;

		size += SectionProps.fixedSize();

		// Adds one for the length byte plus the string length, so a 5-byte string adds 6.
		if ( this.paragraph.shading.marker == 'f' )
			size += 1 + ((this.extraBytes != null) ? this.extraBytes.length : 0);

		size += this.props.getSize();

		return size;
	}

	public final boolean writeTo( BufferStream out )
	{
		// styleId carries the record length here, so it is recomputed just before the header is
		// written.
		this.paragraph.styleId = this.sizeOf();
		boolean result = this.paragraph.writeTo( out );

		if ( this.paragraph.shading.marker == 'f' )
		{
			int n = (this.extraBytes != null) ? this.extraBytes.length : 0;
			// extraBytes is only set by readFrom, where its length is 0 to 127, so the byte cast
			// keeps the value.
			result = result && (CurrencySymbols.writeByte( out, (byte)n ));
			for ( int i = 0; i < n; i++ )
				result = result && (CurrencySymbols.writeByte( out, this.extraBytes[i] ));
		}

		result = result && (this.props.writeTo( out ));

		return result;
	}

	public final BlipStoreEntryRecord findSpecial()
	{
		BlipStoreEntryRecord backref = null;
		// Linear scan that returns the first BlipStoreEntryRecord child, or null when there is
		// none or no children.
		int ll = CurrencySymbols.sizeOrZero( (NodeArray) this.props.children );
		int DArgs = 0;
		while ( DArgs < ll )
		{
			DrawingRecord2 held;
			held = (DrawingRecord2) CurrencySymbols.getItem( this.props.children, DArgs );
			if ( held instanceof BlipStoreEntryRecord )
			{
				backref = (BlipStoreEntryRecord) held;
				break;
			};
			DArgs += 1;
		};

		return backref;
	}

	public final GroupRecord3 getFormat()
	{
		GroupRecord3 shapeProperties = null;

		// Returns null when props or its header is absent.
		if ( this.props != null )
		{
			ShapeContainer header = this.props.header;
			if ( header != null )
				shapeProperties = header.properties;
		}

		return shapeProperties;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end ParagraphGroup
