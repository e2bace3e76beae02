package app.sheet;

final class TextRunRecord2 extends RecordNode
{
	public final char createBody()
	{
		return ( this.secondChar );
	}

	public final TextBuffer3 getValue()
	{
		return ( this.value );
	}

	private void assignValue( TextBuffer3 newText )
	{
		if ( this.value != null )
		{
			this.value.release();
			this.value = null;
		}
		this.value = CurrencySymbols.copyOrDefault( newText, true, TriState._invalid_bool );
	}

	private char firstChar = ( 0 );
	private char secondChar = ( 0 );

	private TextBuffer3 value = new TextBuffer3( "" );

	private byte[] data = ( null );
	private int dataLength = 0;

	@Override
	public final void destroy()
	{
		/* Null-out the value. */
		if ( this.value != null )
		{
			this.value.release();
			this.value = null;
		}

		/* Null-out data. */
		this.data = ( null );
	}

	public TextRunRecord2()
	{
	}

	public final void resetChars()
	{
		this.firstChar = ( char ) ( 0 );
		this.secondChar = ( char ) 0x0401;
	}

	public final void setDefaultChars()
	{
		this.firstChar = ( char ) ( 1 );
		this.secondChar = ( char ) 0x3A01;
	}

	@Override
	public final boolean readRecordData( final Cursor2 cur, final BinaryReader in, int length )
	{
		/* Read the values. */
		int sp = in.getPosition();
		// The record starts with two chars. When the second is between 1 and 255, it gives the
		// length of the text that follows.
		char na = CurrencySymbols.readCharValue( in );
		this.firstChar = na;
		na = CurrencySymbols.readCharValue( in );
		this.secondChar = na;

		/* Read the text when the second value is in the range 1 to 255. */
		TextBuffer3 tb;
		if ( na > ( char ) 0x00 && na <= ( char ) 0xFF )
		{
			tb = Bits.readText( cur.code >= '\u0600', na, in );
			// assignValue releases any previous value. tb is released here once it has been handed
			// over.
			assignValue( tb );
			if ( tb != null )

				tb.release();
		}

		/* Read data (if any). */
		if ( ( in.getPosition() - sp ) < length )
		{
			/* Get number of bytes left. */
			int bytesLeft = length - ( in.getPosition() - sp );

			/* Create the data buffer, then read in the data. */
			this.dataLength = bytesLeft;
			this.data = new byte[bytesLeft];
			return ( CurrencySymbols.readBytesChecked( in, this.data, 0, bytesLeft, true ) );
		}

		/* Else return success. */
		return ( true );
	}

	@Override
	public final int lengthFor( final Cursor2 cur )
	{
		/* Get the length of the value/text. */
		boolean wide = ( cur.code >= '\u0600' );
		int len;
		// The two chars take 2 bytes each. For example, text measuring 5 bytes plus 3 data bytes
		// gives 12.
		len = ( ( CurrencySymbols.isLengthZero( this.value ) ? 0 : Bits.measureText( wide, this.value, false ) ) + 2 + 2 );

		/* If we have any data. */
		if ( this.dataLength > 0 )
			len += this.dataLength;

		/* Return the length. */
		return ( len );
	}

	@Override
	public final boolean writeData( final Cursor2 cur, AlignedReader out )
	{
		/* Write the values. */
		boolean result;
		result = ( CurrencySymbols.writeCharValue( out, this.firstChar ) );
		// Each write runs only while every earlier one succeeded, so the first failure makes the
		// result false.
		result = ( result ) ? ( CurrencySymbols.writeCharValue( out, this.secondChar ) ) : false;

		/* Write the text. */
		boolean wide = ( cur.code >= '\u0600' );
		if ( !CurrencySymbols.isLengthZero( this.value ) )
			result = ( ( result ) ? ( Bits.writeText( wide, this.value, false, out ) ) : false );

		/* Write data (if any). */
		if ( this.dataLength > 0 )
			result = ( ( result ) ? ( CurrencySymbols.writeBytesRange( out, this.data, 0, this.dataLength ) ) : false );

		/* Return result. */
		return ( result );
	}

	public final boolean isSecondCharMarker()
	{
		return ( this.secondChar == ( char ) 0x0401 );
	}

	public final boolean isSpecialPair()
	{
		return ( this.firstChar == ( char ) 0x0001 && this.secondChar == ( char ) 0x3A01 );
	}
}
