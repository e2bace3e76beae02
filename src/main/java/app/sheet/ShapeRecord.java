/*
 * Reads and writes an id and a packed 32-bit word of type, two flags and an 8-bit flags field.
 * When flagD is set, a ConditionalFormatRecord follows in the stream, and write() appends extra
 * whenever it is present.
 */
package app.sheet;

final class ShapeRecord extends RefCountedObject
{
	public int id;
	public byte type;
	public boolean flagC;
	public boolean flagD;
	private byte flags;
	public ConditionalFormatRecord extra;
	
	public ShapeRecord()
	{
		id = 0;
		type = 0;
		flagC = false;
		flagD = false;
		flags = 0;
		extra = null;
	}

	@Override
	public void dispose()
	{
		if(extra != null)
		{
			extra.release();
			extra = null;
		}
	}

	public boolean read(ByteArrayStream b)
	{
		boolean result = true;
		
		id = Bits.readInt(b);		
		int v = Bits.readInt(b);
		type = (byte)(v & 0xf);
		flagC = ((v & 0x10) != 0);
		flagD = ((v & 0x20) != 0);
		// Bits 6-13 give flags, e.g. 0x1214 gives type 4, flagC set, flagD clear and flags 0x48.
		flags = (byte)((v & 0x3fc0) >>> 6);
		
		// the extra block is only present when flagD is set
		if(flagD)
		{
			extra = new ConditionalFormatRecord();
			// The result of reading the nested record becomes the result of this read.
			result = extra.read(b);
		}
		
		return result;
	}
	
	public boolean write(BufferStream b)
	{
		int val = type & 0xf;
		if(flagC)
			val |= 0x10;
		if(flagD)
			val |= 0x20;
		val |= ((flags & 0xff) << 6);		
		boolean result = Bits.writeInt(b, id) &&  Bits.writeInt(b, val);			
		if(extra != null)
			result = result && extra.write(b);		
		
		return result;
	}
}
