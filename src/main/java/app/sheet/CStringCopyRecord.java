/*
 * Keeps a string record as raw chars: acceptsWith sizes the buffer from the record's byte length
 * and fills it, getMode adds the chars to the base value, and isEligibleWith writes them back.
 */
package app.sheet;

final class CStringCopyRecord extends RecordBase
{
	private char[] buffer;
	private int length;
	
	public CStringCopyRecord()
	{
		super((byte) 0, (char)0, (char)RecordType2.RT_CString.code);
		buffer = null;
		length = 0;		
	}

	@Override
	public void dispose()
	{
		buffer = null;
	}

	@Override
	public boolean acceptsWith(ByteArrayStream b, IdCounter context)
	{
		// the record length is in bytes, two bytes per char
		length = props.length / 2;
		// An odd byte length drops its last byte, e.g. 7 bytes read 3 chars; at zero the buffer is
		// left as it was.
		if(this.length > 0)
		{
			buffer = new char[this.length];
			Bits.readChars(b, buffer, this.length);
		}		
		
		return true;
	}
	
	@Override
	public int getMode()
	{
		int mode = super.getMode();		
		// Adds two per char, e.g. 5 chars add 10.
		if(length > 0)
			mode += (length << 1);
		
		return mode;
	}
	
	@Override
	public boolean isEligibleWith(BufferStream b, IdCounter context)
	{
		boolean success = true;		
		if(length > 0)
			success = Bits.writeChars(b, buffer, 0, length);
		
		return success;
	}
}
