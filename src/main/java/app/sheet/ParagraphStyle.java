package app.sheet;

public final class ParagraphStyle extends ExpressionList
{
	// --- Fields ---

	public char styleIndex = (char)0;  // style index (istd)


	// --- Construction ---

	public ParagraphStyle( int aStartRow, int anEndRow )
	{
		super( aStartRow, anEndRow );

		this.styleIndex = (char)0;
	}

	@Override
	public final void onRelease()
	{
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in, ByteBlock2 aBlipData, boolean inCell )
	{
		// struct PAP
		// {
		//   BYTE  cb;  // in 2-byte units
		//   SHORT istd;
		//   Prl   grpprl[];
		// };

		int istdLimit = CurrencySymbols.readByteValue( in ) & 0xff;
		int prlLimit;

		if ( istdLimit == 0 )
			prlLimit = (CurrencySymbols.readByteValue( in ) & 0xff) << 1;
		else
			prlLimit = ((istdLimit * 2) - 1);

		this.styleIndex = CurrencySymbols.readCharValue( in );  // istd

		prlLimit -= 2;  // decrement for style istd
		while ( prlLimit >= 2 )
		{
			// Read the next Prl
			int cb;
			TaggedValue3 prl = new TaggedValue3();
			 cb = prl.readFrom( in );
			 prlLimit -= cb;

			if ( prl.key == 0x6646 )
			{
				// The operand is the offset of further properties in the blip data
				emitTo( aBlipData, prl.intValue );

				prl.release();
				break;
			}

			if ( prl.key != 0x646b )
			{
				CurrencySymbols.addItem( this.items, prl, false );
			}
			else
			{
				prl.release();
			}
		}

		return true;
	}

	private void emitTo( ByteBlock2 aBlipData, int aPropOffset )
	{
		// Read the properties at the given offset into this style's items
		ShapeBlock.readShapes( aBlipData, aPropOffset, this.items );
	}

	public final int computeSize( boolean inCell )
	{
		int size = 1;

		int grpprlLen = 2 + this.totalLength();

		if ( (grpprlLen % 2) == 0 )
			size += 1;

		size += grpprlLen;  // cbGrpprl

		return size;
	}

	public final boolean writeTo( BufferStream anOutputBuffer, boolean inCell )
	{
		int grpprlLen = 2 + this.totalLength();
		boolean lengthWritten;

		if ( (grpprlLen % 2) == 0 )
		{
			// Even length: a zero byte followed by the length in 2-byte units
			lengthWritten = CurrencySymbols.writeByte( anOutputBuffer, (byte)0 )
				&& CurrencySymbols.writeByte( anOutputBuffer, (byte)(grpprlLen / 2) );
		}
		else
		{
			lengthWritten = CurrencySymbols.writeByte( anOutputBuffer, (byte)((grpprlLen + 1) / 2) );
		};

		// Write the style index
		boolean result = lengthWritten && CurrencySymbols.writeCharValue( anOutputBuffer, this.styleIndex );

		allMatch( anOutputBuffer );

		return result;
	}

	@Override
	public final ExpressionList copyEmpty()
	{
		ParagraphStyle result = new ParagraphStyle( this.startRow, this.endRow );
		copyTo( result );
		return result;
	}

	@Override
	public final void onCopied( ExpressionList otherList )
	{
		// Called to copy additional properties from 'this' to 'otherList' in copyTo
		ParagraphStyle otherStyle = (ParagraphStyle) otherList;
		otherStyle.styleIndex = this.styleIndex;
	}

	@Override
	public final boolean sameItems( ExpressionList otherList )
	{
		boolean result = super.sameItems( otherList );

		if ( this.styleIndex != ((ParagraphStyle)otherList).styleIndex )
		{
			result = false;
		}

		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end ParagraphStyle
