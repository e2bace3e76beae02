/*
 * Fixed header of a paragraph group. It holds an int that ParagraphGroup fills with the record
 * length, a version char that must be 'D', a shading record whose marker ParagraphGroup inspects,
 * a reserved BorderProps block, a BorderGroup and a trailing char. writeTo always writes 0x44 and
 * a zero trailing char, mirroring readFrom's order.
 */
package app.sheet;

public final class SectionProps extends RefCountedObject
{
	// --- Fields ---

	public int styleId = 0;  // record length
	public SingleCharRecord shading = null;
	private BorderProps borders = null;
	public BorderGroup border = null;


	// --- Construction ---

	public SectionProps()
	{
		this.styleId = 0;
		this.shading = new SingleCharRecord();
		this.borders = new BorderProps();
		this.border = new BorderGroup();
	}

	@Override
	public final void onRelease()
	{
		if ( this.shading != null )
		{
			this.shading.release();
			this.shading = null;
		}
		if ( this.borders != null )
		{
			this.borders.release();
			this.borders = null;
		}
		if ( this.border != null )
		{
			this.border.release();
			this.border = null;
		}
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		this.styleId = CurrencySymbols.readIntValue( in );

		boolean result = false;
		// Any other version leaves shading and border unread and returns false, although styleId
		// has already been read.
		char sectionVer = CurrencySymbols.readUnsignedChar( in );
		if ( sectionVer == 'D' )  // binary 0x44
		{
			this.shading.readRecord( in );
			BorderProps.readFrom( in );
			// The result reflects only the border read; the shading and reserved reads are not
			// checked.
			result = this.border.readFrom( in );

			CurrencySymbols.readUnsignedChar( in );
		};

		return result;
	}

	public static int fixedSize()
	{
		int size = 0;

		// The total is 68 (28 + 38 + 2), which ParagraphGroup.sizeOf counts as the header's share
		// of the record length.
		size += 28;
		size += 38;
		size += 2;

		return size;
	}

	public final boolean writeTo( BufferStream out )
	{
		boolean result = CurrencySymbols.writeIntChecked( out, this.styleId );
		result = (result && (CurrencySymbols.writeCharChecked( out, (char)0x44 )))
			&& (this.shading.writeRecord( out ));
		result = (result && (BorderProps.writeTo( out )));
		result = (result && (this.border.writeTo( out )));

		result = (result && (CurrencySymbols.writeCharChecked( out, (char)0 )));

		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end SectionProps
