/*
 * Holds a CString record of exactly four characters. acceptsWith always reads four chars into a
 * fresh array, whatever length the header gives, and isEligibleWith writes those four back in the
 * same order. Sound creates this record only when the next header has instance 1.
 */
package app.sheet;

final class CStringFixed4Record extends RecordBase
{
	private char[] chars = null;
	
	public CStringFixed4Record()
	{
		super (
			(byte)0,
			(char)1,
			(char) RecordType2.RT_CString.getCode()
		);
		
		this.chars = null;
	}
	
	public final void releaseResources()
	{
		this.chars = null;
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		this.chars = new char[4];
		CurrencySymbols.readCharsFrom(stream, this.chars, 4);
		
		return true;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkChars(ol, this.chars, 0, 4);
		
		return valid;
	}
}
/* end class CStringFixed4Record */
