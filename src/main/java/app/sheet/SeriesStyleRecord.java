/*
 * Reads and writes a fixed style block in one order: count, id, nine chars, a packed flag byte and
 * a code byte. The list is owned here and released by dispose, but neither read() nor write()
 * touches it.
 */
package app.sheet;

public final class SeriesStyleRecord extends RefCountedObject
{
	public int count;
	private int id;
	
	private char[] values;
	
	public boolean flagA;
	private boolean flagB;
	public boolean flagC;
	private byte code;
	public ObjectList list;
	
	public SeriesStyleRecord()
	{
		count = 0;
		id = 1;
		
		flagA = flagB = flagC = false;
		code = 0;
		
		// Until read() runs, all nine chars hold 0xfff and id is 1.
		values = new char[9];
		for (int i = 0; i < 9; i++)
			values[i] = 0xfff;
		
		list = Bits.newList();
	}

	@Override
	public void dispose()
	{
		values = null;
		Bits.clearList(list);
		if(list != null)
		{
			list.release();
			list = null;
		}
	}

	public boolean read(ByteArrayStream b)
	{
		// The field order must match write(): int, int, nine chars, flag byte, code byte.
		count = Bits.readInt(b);
			
		id = Bits.readInt(b);

		Bits.readChars(b, values, 9);		
	
		// Only bits 0, 2 and 4 are kept, so other bits are written back as zero.
		byte v = Bits.readByte(b);
		
		flagA = (v & 1) != 0;
		flagB = (v & 4) != 0;
		flagC = (v & 0x10) != 0;
		
		code = Bits.readByte(b);
		
		return true;
	}
	
	public boolean write(BufferStream b)
	{
		int v = (flagA ? 1 : 0) | (flagB ? 4 : 0) | (flagC ? 0x10 : 0);		
		return	Bits.writeInt(b, count) &&
				Bits.writeInt(b, id) &&
				Bits.writeChars(b, values, 0, 9) &&
				Bits.writeByte(b, (byte)v) &&
				Bits.writeByte(b, code);
	}
}
