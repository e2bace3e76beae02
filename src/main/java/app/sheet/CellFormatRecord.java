package app.sheet;

public final class CellFormatRecord extends RefCountedObject
{
	public int index;
	
	public byte mode;
	public byte format;
	public byte style;
	public byte dataType;
	
	public CellFormatRecord()
	{
		index = 0;
		mode = 0;	
		format = 0;	
		style = 0;
		dataType = 0;
	}

	/**
	 * Reads a fixed 13-byte layout: an int index, two skipped shorts, four bytes, then one skipped
	 * byte.
	 */
	public boolean read(ByteArrayStream b)
	{		
		index = Bits.readInt(b);
		// two 32-bit fields that are skipped
		Bits.readInt(b);
		Bits.readInt(b);
		mode = Bits.readByte(b);
		format = Bits.readByte(b);
		style = Bits.readByte(b);
		dataType = Bits.readByte(b);
		
		return true;		
	}
	
	public boolean write(BufferStream b)
	{		
		// Writes the same 16 bytes that read() consumes, with zeros in the skipped fields, so the
		// order must match read().
		return	
			Bits.writeInt(b, index) && 
			Bits.writeInt(b, 0) &&
			Bits.writeInt(b, 0) &&
			Bits.writeByte(b, mode) &&
			Bits.writeByte(b, format) &&
			Bits.writeByte(b, style) &&
			Bits.writeByte(b, dataType)
			;		
	}
}
