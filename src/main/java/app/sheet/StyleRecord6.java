package app.sheet;

/**
 * One style definition (STD) of the style sheet (STSH) of a binary Word document: its kind (stk:
 * 1 paragraph, 2 character, 3 table, 4 numbering), the style it is based on, its name and the
 * property modifiers (UPX) that it sets, paragraph sprms and character sprms as TaggedValue3.
 */
public final class StyleRecord6 extends RefCountedObject
{
	/** Built-in style identifier (sti). */
	public int sti = 0;

	/** Kind of the style (stk). */
	public int styleType = 0;

	/** Index of the style this one is based on (istdBase), 0x0FFF for none. */
	public int baseIndex = 0x0FFF;

	/** Index of the style of the next paragraph (istdNext). */
	public int nextIndex = 0x0FFF;

	public TextBuffer3 name = null;

	/** Paragraph property modifiers (grpprlPapx of the UpxPapx). */
	public ObjectList paragraphProps = null;

	/** Character property modifiers (grpprlChpx of the UpxChpx). */
	public ObjectList characterProps = null;

	/** The bytes of the STD as read, which writeTo writes back; null for a style built anew. */
	public byte[] raw = null;

	public StyleRecord6()
	{
		this.paragraphProps = CurrencySymbols.newEmptyList();
		this.characterProps = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose()
	{
		if ( this.name != null )
		{
			this.name.release();
			this.name = null;
		}
		CurrencySymbols.releaseAll( this.paragraphProps );
		if ( this.paragraphProps != null )
		{
			this.paragraphProps.release();
			this.paragraphProps = null;
		}
		CurrencySymbols.releaseAll( this.characterProps );
		if ( this.characterProps != null )
		{
			this.characterProps.release();
			this.characterProps = null;
		}
	}

	/**
	 * Reads an STD of cbStd bytes at the stream's position; baseSize is the size of its fixed part
	 * (cbSTDBaseInFile of the Stshi). The stream is left after the STD.
	 */
	public final boolean readFrom( ByteArrayStream in, int cbStd, int baseSize )
	{
		int start = in.position;
		int end = start + cbStd;
		this.raw = new byte[cbStd];
		CurrencySymbols.readBytesChecked( in, this.raw, 0, cbStd, false );
		in.position = start;

		this.sti = CurrencySymbols.readUnsignedShort( in ) & 0x0FFF;
		int word = CurrencySymbols.readUnsignedShort( in );
		this.styleType = word & 0x000F;
		this.baseIndex = word >>> 4;
		word = CurrencySymbols.readUnsignedShort( in );
		int upxCount = word & 0x000F;
		this.nextIndex = word >>> 4;

		// the name (Xstz): a count of characters, the characters and a terminating zero
		in.position = start + baseSize;
		int cch = CurrencySymbols.readUnsignedShort( in );
		if ( in.position + cch * 2 > end )
		{
			in.position = end;
			return false;
		}
		char[] chars = new char[cch];
		CurrencySymbols.readChars( in, chars, cch );
		this.name = CurrencySymbols.charsToString( chars, 0, cch );
		in.position += 2;

		// the UPXs, each a 16-bit size and its bytes, padded to an even offset from the STD's
		// start; a table style starts with its table modifiers, a character style has no
		// paragraph modifiers
		for ( int i = 0; i < upxCount && in.position + 2 <= end; i++ )
		{
			int cbUpx = CurrencySymbols.readUnsignedShort( in );
			int upxEnd = in.position + cbUpx;
			int kind = upxKind( i );
			if ( kind == 1 && cbUpx >= 2 )
			{
				in.position += 2;   // istd
				readSprms( in, upxEnd, this.paragraphProps );
			}
			else if ( kind == 2 )
			{
				readSprms( in, upxEnd, this.characterProps );
			}
			in.position = upxEnd;
			if ( ((in.position - start) & 1) != 0 )
				in.position++;
		}
		in.position = end;
		return true;
	}

	/**
	 * Writes the STD with its 16-bit size (cbStd) in front: the bytes read, or for a paragraph or
	 * character style built anew its 10-byte base, its name and its modifiers.
	 */
	public final boolean writeTo( BufferStream out )
	{
		byte[] bytes = this.raw;
		if ( bytes == null )
		{
			BufferStream std = new BufferStream( 256 );
			boolean paragraph = this.styleType == 1;
			int length = CurrencySymbols.lengthOrZero( this.name );
			CurrencySymbols.writeShort( std, this.sti & 0x0FFF );
			CurrencySymbols.writeShort( std, (this.styleType & 0x000F) | (this.baseIndex << 4) );
			CurrencySymbols.writeShort( std, (paragraph ? 2 : 1) | (this.nextIndex << 4) );
			CurrencySymbols.writeShort( std, 0 );   // bchUpe, set below
			CurrencySymbols.writeShort( std, 0 );   // grfstd
			CurrencySymbols.writeShort( std, length );
			for ( int i = 0; i < length; i++ )
				CurrencySymbols.writeChar( std, CurrencySymbols.charAt( this.name, i ) );
			CurrencySymbols.writeShort( std, 0 );
			if ( paragraph )
			{
				std.padToMultiple( 0, 2 );
				CurrencySymbols.writeShort( std, 2 + sprmsLength( this.paragraphProps ) );
				CurrencySymbols.writeShort( std, 0 );   // istd
				writeSprms( std, this.paragraphProps );
			}
			std.padToMultiple( 0, 2 );
			CurrencySymbols.writeShort( std, sprmsLength( this.characterProps ) );
			writeSprms( std, this.characterProps );
			std.padToMultiple( 0, 2 );
			IntHolder size = new IntHolder( 0 );
			bytes = std.copyBytes( size );
			bytes[6] = (byte) size.value;
			bytes[7] = (byte) (size.value >>> 8);
			std.release();
		}
		return CurrencySymbols.writeShort( out, bytes.length )
			&& CurrencySymbols.writeBytes( out, bytes, 0, bytes.length );
	}

	private static int sprmsLength( ObjectList list )
	{
		int length = 0;
		int count = CurrencySymbols.sizeOrZero( list );
		for ( int i = 0; i < count; i++ )
			length += ((TaggedValue3) CurrencySymbols.itemAtRaw( list, i )).encodedSize();
		return length;
	}

	private static void writeSprms( BufferStream out, ObjectList list )
	{
		int count = CurrencySymbols.sizeOrZero( list );
		for ( int i = 0; i < count; i++ )
			((TaggedValue3) CurrencySymbols.itemAtRaw( list, i )).writeTo( out );
	}

	/** What the UPX with the given index holds for this kind of style: 1 paragraph, 2 character, 0 other. */
	private int upxKind( int index )
	{
		int kind;
		switch ( this.styleType )
		{
			case 1:
				kind = index + 1;
				break;
			case 2:
				kind = index == 0 ? 2 : 0;
				break;
			case 3:
				kind = index;
				break;
			case 4:
				kind = index == 0 ? 1 : 0;
				break;
			default:
				kind = 0;
				break;
		}
		return kind;
	}

	/** Reads the sprms (Prl) up to end into the list. */
	public static void readSprms( ByteArrayStream in, int end, ObjectList list )
	{
		while ( in.position + 2 <= end )
		{
			TaggedValue3 prl = new TaggedValue3();
			prl.readFrom( in );
			CurrencySymbols.addItem( list, prl, false );
		}
	}
}
