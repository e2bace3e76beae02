/*
 * Stores a 32-bit int as two unsigned 16-bit halves, e.g. 0x12345678 gives high 0x1234 and low
 * 0x5678.
 */
package app.sheet;

public final class CharPairRecord extends RefCountedObject
{
	public char low;
	public char high;

	public CharPairRecord()
	{
		low = 0;
		high = 0;
	}

	public final void setValue(int value)
	{
		low = (char)value;
		high = (char)(value >>> 16);	
	}
	
	public final int getValue()
	{
		return (high << 16) | low;
	}	
}
