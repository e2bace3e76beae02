/*
 * Reads and writes a fixed-layout header: an id, a type byte, a packed flag byte, nine data bytes,
 * another byte, an offset, a skipped int and four count bytes. ConditionalFormatRecord uses countB
 * and countA as the byte sizes of the two value lists that follow this header, and it sets both
 * before calling write().
 */
package app.sheet;

final class ConditionHeaderRecord extends RefCountedObject
{
	public int id;

	public byte type;
	public byte level;
	
	public boolean hasX;
	public boolean hasY;
	public boolean hasZ;
	private boolean hasW;
	private boolean hidden;
	
	public byte data[];
	private byte extra;
	
	public int offset;
	public byte countA;
	public byte countB;
	public byte countC;
	private byte tail;
	
	public ConditionHeaderRecord()
	{
		id = 0;
		type = 0;
		level = 0;
		
		hasX = hasY = hasZ
				= hasW = hidden = false;
		
		data = null;
		extra = 0;		
		offset = 0;		
		
		countA = countB = countC = tail = 0;
	}

	@Override
	public void dispose()
	{
		data = null;
	}

	/**
	 * Reads a fixed 28-byte layout whose field order must match write().
	 */
	public boolean read(ByteArrayStream b)
	{
		id = Bits.readInt(b);
		type = Bits.readByte(b);
		
		// Bits 0-1 give level and bits 2-5 and 7 the flags; bit 6 is not kept, so write() always
		// stores it as zero.
		byte v = Bits.readByte(b);		
		level = (byte)(v & 3);		
		hasX = ((v & 4) != 0);
		hasY = ((v & 8) != 0);
		hasZ = ((v & 0x10) != 0);
		hasW = ((v & 0x20) != 0);
		hidden = ((v & 0x80) != 0);	
		
		data = new byte[9];
		// Only this read's result is returned; the single-byte and int reads around it report
		// nothing.
		boolean result = Bits.readBytes(b, data, 0, 9, true);
		extra = Bits.readByte(b);
		offset = Bits.readInt(b);
		// 32-bit field that is skipped
		Bits.readInt(b);
		countA = Bits.readByte(b);
		countB = Bits.readByte(b);		
		countC = Bits.readByte(b);		
		tail = Bits.readByte(b);
		
		return result;
	}
	
	public boolean write(BufferStream b)
	{
		// Rebuilds the byte that read() unpacked, e.g. level 2 with hasX and hidden gives 2|4|0x80
		// = 0x86.
		byte v = (byte)(
			(level & 3) |
			((hasX ? 1 : 0) << 2) |
			((hasY ? 1 : 0) << 3) |
			((hasZ ? 1 :0) << 4) |
			((hasW ? 1 : 0) << 5) |
			((hidden ? 1 : 0) << 7));				
		
		return	Bits.writeInt(b, id) &&
				Bits.writeByte(b, type) &&
				Bits.writeByte(b, v) &&
				Bits.writeBytes(b, data, 0, 9) &&
				Bits.writeByte(b, extra) &&
				Bits.writeInt(b, offset) &&
				Bits.writeInt(b, 0) &&
				Bits.writeByte(b, countA) &&
				Bits.writeByte(b, countB) &&
				Bits.writeByte(b, countC) &&
				Bits.writeByte(b, tail);				
	}
}
