/*
 * Holds a sized CString record. acceptsWith derives the char count from the header's byte length
 * and reads that many chars. isEligibleWith writes them back from offset 0. Sound always parses
 * one of these, whatever header comes next.
 */
package app.sheet;

final class CStringRecordSized extends RecordBase
{
	private char[] chars = null;
	private int length = 0;
	
	public CStringRecordSized()
	{
		super (
			(byte)0,
			(char)2,
			(char) RecordType2.RT_CString.getCode()
		);
		
		this.chars = null;
		this.length = 0;
	}
	
	public final void releaseResources()
	{
		this.chars = null;
	}
	
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		boolean valid = true;
		
		// Halves the byte length to get chars, e.g. 8 bytes give 4 chars. length is kept so
		// isEligibleWith writes exactly as many chars as were read.
		this.length = this.props.length / 2;
		if (this.length < 0)
		{
			this.length = 0;
			this.chars = new char[0];
			return false;
		}
		this.chars = new char[this.length];
		
		CurrencySymbols.readCharsFrom(stream, this.chars, this.length);
		
		return valid;
	}
	
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkChars(ol, this.chars, 0, this.length);
		
		return valid;
	}
}
/* end class CStringRecordSized */
