/*
 * Reads and writes a counted array of unsigned 32-bit values: a count, then that many values.
 * getSize reports 4 bytes for the count plus 4 per value. write stops at the first value that
 * fails.
 */
package app.sheet;

final class IntArrayRecord3 extends RefCountedObject
{
	private int count = 0;
		/* number of values in the array */
	
	private int[] values = null;
		/* array of values */
	
	public IntArrayRecord3()
	{
		this.count = 0;
		this.values = null;
	}
	
	public final void releaseResources()
	{
		this.values = null;
	}
	
	public final boolean read(ByteArrayStream stream)
	{
		boolean valid = true;
		
		this.count = CurrencySymbols.readUInt(stream);
		// The upper bound keeps getSize's 4 + 4 * count within int range. The largest accepted
		// count is (2147483647 - 4) / 4 = 536870910, which gives a size of 2147483644. On
		// rejection the array is left empty so write emits no values.
		if (this.count < 0 || this.count > (Integer.MAX_VALUE - 4) / 4)
		{
			this.count = 0;
			this.values = new int[ 0 ];
			return false;
		}
		this.values = new int[ this.count ];
		
		for (int i = 0; i < this.count; i++)
		{
			this.values[i] = CurrencySymbols.readUInt(stream);
		}
		
		return valid;
	}
	
	public final int getSize()
	{
		int size = 0;
		
		size += 4;	//this.count
		
		size += 4 * this.count;
		
		return size;
	}
	
	public final boolean write(BufferStream ol)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkUInt(ol, this.count);
		
		for (int i = 0; i < this.count && valid; i++)
		{
			valid = valid && CurrencySymbols.checkUInt(ol, this.values[i]);
		}
		
		return valid;
	}
}
/* end class IntArrayRecord3 */
