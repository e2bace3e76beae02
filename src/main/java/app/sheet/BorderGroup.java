/*
 * Holds a four-sided border record with one line value and one FieldHeader per side, read from a
 * ByteArrayStream and written to a BufferStream in one fixed order. readFrom and writeTo must stay
 * field-for-field mirrors: four line values, four reserved chars, two reserved bytes, the four
 * edge headers, then two reserved chars. Reserved slots are discarded on read and written as zero.
 * The constructor allocates all four headers, and onRelease releases them.
 */
package app.sheet;

public final class BorderGroup extends RefCountedObject
{
	// --- Fields ---

	public char topLine = (char)0;
	public char leftLine = (char)0;
	public char bottomLine = (char)0;
	public char rightLine = (char)0;
	/**
	 * Each edge header is owned by this group: it is created in the constructor and released and
	 * set to null in onRelease.
	 */
	public FieldHeader topEdge = null;
	public FieldHeader leftEdge = null;
	public FieldHeader bottomEdge = null;
	public FieldHeader rightEdge = null;


	// --- Construction ---

	public BorderGroup()
	{
		this.topLine = (char)0;
		this.leftLine = (char)0;
		this.bottomLine = (char)0;
		this.rightLine = (char)0;

		this.topEdge = new FieldHeader();
		this.leftEdge = new FieldHeader();
		this.bottomEdge = new FieldHeader();
		this.rightEdge = new FieldHeader();
	}

	@Override
	public final void onRelease()
	{
		// Clearing each field after release means a second onRelease call skips edges that are
		// already released.
		if ( this.topEdge != null )
		{
			this.topEdge.release();
			this.topEdge = null;
		};

		if ( this.leftEdge != null )
		{
			this.leftEdge.release();
			this.leftEdge = null;
		};

		if ( this.bottomEdge != null )
		{
			this.bottomEdge.release();
			this.bottomEdge = null;
		};

		if ( this.rightEdge != null )
		{
			this.rightEdge.release();
			this.rightEdge = null;
		};
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		// The line values come first, in the order top, left, bottom, right, which writeTo
		// repeats.
		this.topLine = CurrencySymbols.readUnsignedChar( in );

		this.leftLine = CurrencySymbols.readUnsignedChar( in );

		this.bottomLine = CurrencySymbols.readUnsignedChar( in );

		this.rightLine = CurrencySymbols.readUnsignedChar( in );

		// Pad or reserved
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readByteValue( in );
		CurrencySymbols.readByteValue( in );

		// The && chain stops at the first edge whose read fails, so the remaining edges keep their
		// previous contents. The two trailing reserved values are still consumed, and the combined
		// result is returned.
		boolean result = this.topEdge.readFrom( in );
		result = result && (this.leftEdge.readFrom( in ));
		result = result && (this.bottomEdge.readFrom( in ));
		result = result && (this.rightEdge.readFrom( in ));

		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readUnsignedChar( in );

		return result;
	}

	public final boolean writeTo( BufferStream out )
	{
		boolean result = CurrencySymbols.writeCharChecked( out, this.topLine );
		result = result && (CurrencySymbols.writeCharChecked( out, this.leftLine ));
		result = result && (CurrencySymbols.writeCharChecked( out, this.bottomLine ));
		result = result && (CurrencySymbols.writeCharChecked( out, this.rightLine ));

		// Zeros fill the slots that readFrom discards, so the written record has the same layout
		// whatever was read.
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));

		result = result && (CurrencySymbols.writeByte( out, (byte)0 ));
		result = result && (CurrencySymbols.writeByte( out, (byte)0 ));

		result = result && (this.topEdge.writeTo( out ));
		result = result && (this.leftEdge.writeTo( out ));
		result = result && (this.bottomEdge.writeTo( out ));
		result = result && (this.rightEdge.writeTo( out ));

		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end BorderGroup
