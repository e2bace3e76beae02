/*
 * Reads and writes a 10-byte record body: three chars kept by the CharTriple base, then a 32-bit
 * int held in m_body. lengthFor returns that fixed size, so readRecordData and writeData must keep
 * this same field order.
 */
package app.sheet;

final class IntValueRecord extends CharTriple
{
	public final int body()
	{ return m_body; }
	
	private int m_body;	

	public final void setValue(int v)
	{
		m_body = v;
	}
	
	public IntValueRecord()
	{
		
	}
	
	@Override 
	public void dispose()
	{
		
	}

	@Override 
	public boolean readRecordData(Cursor2 stream, BinaryReader b, int size)
	{
		setFirst(Bits.readChar(b));
		setSecond(Bits.readChar(b));
		setThird(Bits.readChar(b));
		m_body = Bits.readInt(b);		
		
		return true;
	}	
	
	@Override 
	public int lengthFor(Cursor2 context)
	{
		// three chars and one int
		return 10;
	}

	@Override
	public boolean writeData(Cursor2 stream, AlignedReader b)
	{
		return Bits.writeChar(b, getFirst()) &&
				Bits.writeChar(b, getSecond()) &&
				Bits.writeChar(b, getThird()) &&
				Bits.writeInt(b, m_body);
	}
}
