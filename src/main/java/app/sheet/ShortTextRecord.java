/*
 * Holds up to nine chars with a length and a terminating zero in a ten-char array; the stream
 * always stores all nine chars after the 16-bit length.
 */
package app.sheet;

public final class ShortTextRecord extends RefCountedObject
{
	public char length;
	public char[] chars;

	public ShortTextRecord()
	{
		length = 0;
		chars = new char[10];
	}
	
	public ShortTextRecord(TextBuffer3 text)
	{
		length = (char)Bits.length(text);
		chars = new char[10];		
		for (int i = 0; i < length; i++)
			 chars[i] = Bits.charAt(text, i);
		
		chars[length] = '\0';				
	}

	@Override
	public void dispose()
	{
		chars = null;
	}
	
	public boolean read(ByteArrayStream b)
	{
		length = Bits.readChar(b);
		// nine chars are always stored, regardless of the length
		Bits.readChars(b, chars, 9);
		// A length above 9 is cut to 9 and read() returns false, e.g. 12 becomes 9.
		if(length > 9)
		{
			length = 9;
			chars[length] = '\0';
			return false;
		}
		chars[length] = '\0';
		
		return true;
	}
	
	public boolean write(BufferStream b)
	{
		return	Bits.writeChar(b, length) &&
				Bits.writeChars(b, chars, 0, 9);
	}	
}
