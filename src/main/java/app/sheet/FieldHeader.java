package app.sheet;

/**
 * One border of a picture descriptor (a Brc80 of [MS-DOC]), 4 bytes: the line width in eighths of
 * a point, the border type, the color index, then the space to the picture in points (5 bits),
 * the shadow flag and the frame flag.
 */
public final class FieldHeader extends RefCountedObject
{
	// --- Fields ---

	public byte lineWidth = 0;
	public byte borderType = 0;
	public byte colorIndex = 0;
	public byte space = 0;
	public boolean shadow = false;
	public boolean frame = false;


	// --- Construction ---

	public FieldHeader()
	{
	}

	@Override
	public final void onRelease()
	{
	}


	// --- Operations ---

	public final boolean readFrom( ByteArrayStream in )
	{
		this.lineWidth = CurrencySymbols.readByte( in );
		this.borderType = CurrencySymbols.readByte( in );
		this.colorIndex = CurrencySymbols.readByte( in );

		byte bits = CurrencySymbols.readByte( in );
		this.space = (byte)(bits & 0x1F);
		this.shadow = (bits & 0x20) != 0;
		this.frame = (bits & 0x40) != 0;

		return true;
	}

	public final boolean writeTo( BufferStream out )
	{
		byte bits = (byte)((this.space & 0x1F) | (this.shadow ? 0x20 : 0) | (this.frame ? 0x40 : 0));

		boolean result = CurrencySymbols.writeByte( out, this.lineWidth );
		result = result && CurrencySymbols.writeByte( out, this.borderType );
		result = result && CurrencySymbols.writeByte( out, this.colorIndex );
		result = result && CurrencySymbols.writeByte( out, bits );
		return result;
	}
}

//end FieldHeader
