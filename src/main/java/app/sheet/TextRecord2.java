/*
 * Reads and writes a record made of a flags word with the alignment packed inside, a rotation
 * byte, a text length byte, a code char, startChar, endChar, four flag bytes, the text and an
 * optional FormattedText. readRecordData and writeData keep this order, lengthFor adds up the same
 * parts, and a cursor code of at least 0x600 selects unicode text.
 */
package app.sheet;

final class TextRecord2 extends RecordNode
{
	private byte alignment;
	private short rotation;
	private char startChar;
	
	private char endChar;
	private byte flagA;
	private byte flagB;
	private byte flagC;
	private byte flagD;
	
	private TextBuffer3 text;
	
	private char flags = 0;
	private FormattedText extraRecord = null;

	public TextRecord2()
	{
		alignment = 0;
		
		rotation = 0;
		
		startChar = 0;
		endChar = 0;
		flagA = 0;
		flagB = 0;
		flagC = 0;
		flagD = 0;
		
		text = new TextBuffer3("");
		flags = 0;
		extraRecord = null;
	}	

	public TextBuffer3 createBody()
	{
		return text;
	}
	
	/**
	 * The formula of the name as text without its '=' (Data!$B$2), shown on sheet's workbook; null
	 * when the name has none.
	 */
	public TextBuffer3 getFormula(WorksheetCells sheet)
	{
		// Evaluates with both chars 0; null when there is no extraRecord or it gives no decoder.
		ChainMatcher formula = extraRecord != null ? extraRecord.getDecoder() : null;
		return formula != null ? formula.evaluate(sheet, (char)0, (char)0) : null;
	}

	/** The sheet that the name belongs to, from 1; 0 for a name of the whole workbook. */
	public char getSheetIndex()
	{
		return endChar;
	}

	private void setText(TextBuffer3 value)
	{
		if(text != null)
		{
			text.release();
			text = null;
		}
		
		// Stores the result of Bits.copy, and readRecordData releases its own buffer after this
		// call.
		text = Bits.copy(value, true, TriState._invalid_bool);
	}

	@Override 
	public void dispose()
	{
		if(text != null)
		{
			text.release();
			text = null;
		}
		
		if(extraRecord != null)
		{
			extraRecord.release();
			extraRecord = null;
		}
	}
	
    @Override
	public boolean readRecordData(Cursor2 stream, BinaryReader reader, int size)
	{
		boolean result = true;
		
		boolean unicode = (stream.code >= '\u0600');
		
		flags = (char)Bits.readWord(reader);
		
		// bits 6-11 of the flags hold the alignment
		alignment = (byte)((flags & 0xfc0) >> 6);
		
		// The byte is sign-extended, e.g. 0xFF becomes -1, and writeData casts it back to 0xFF.
		rotation = (short)Bits.readByte(reader);
		
		// This length is stored as an unsigned byte, so 1 to 255 load a text.
		int u_text_length = Bits.readByte(reader) & 0xff;
		// A non-zero value makes readRecordData load extraRecord; writeData puts extraRecord's
		// code in this slot.
		char v = Bits.readChar(reader);
		startChar = Bits.readChar(reader);
		endChar = Bits.readChar(reader);
				
		flagA = Bits.readByte(reader);
		flagB = Bits.readByte(reader);
		flagC = Bits.readByte(reader);
		flagD = Bits.readByte(reader);

		// Marks where the text starts, so the bytes it took can be measured whatever its char
		// width.
		int textStart = reader.getPosition();
		if(u_text_length > 0)
		{
			TextBuffer3 uno_text = Bits.readText(unicode, u_text_length, reader);
			setText(uno_text);			
			if(uno_text != null)
				uno_text.release();
		}
		
		if(v > 0)
		{
			// bytes left for the formatted text after the fixed part and the text as stored (with
			// 8- or 16-bit characters)
			int e = size - 14 - (reader.getPosition() - textStart);
			
			
			// E.g. size 40 with a text that took 10 bytes leaves 40-14-10 = 16 bytes.
			extraRecord = new FormattedText();
			result = extraRecord.setFrom(reader, v, e);
		}
		
		return result;
	}
		
    @Override
	public int lengthFor(Cursor2 context)
	{
		boolean unicode = (context.code >= '\u0600');		
		int m = Bits.isEmpty(text) ? 0 : Bits.measureText(unicode, text, false);
		int extra = extraRecord != null ? extraRecord.getLength() : 0;
		// The fixed part is 14 bytes: flags word 2, rotation and length 1 each, three chars 6 and
		// four flag bytes 4.
		return 14 + m + extra;
	}
	
    @Override
	public boolean writeData(Cursor2 context, AlignedReader writer)
	{
		boolean unicode = (context.code >= '\u0600');		
		
		TextBuffer3 mtext = text;
		
		// Writes 0 when there is no extraRecord, so a later read skips the formatted text.
		char g = extraRecord != null ? extraRecord.getCode() : 0;
		
		// Clears bits 6-11 and puts the alignment back there, so alignment keeps only its low six
		// bits while the other flag bits go out as read.
		char f = (char)(flags & (~0xfc0));
			
		boolean result = Bits.writeWord(writer, (char)(f | ((alignment << 6) & 0xfc0)))
				&& Bits.writeByte(writer, (byte)rotation)
				&& Bits.writeByte(writer, (byte)Bits.length(mtext))
				&& Bits.writeChar(writer, g)
				&& Bits.writeChar(writer, startChar)
				&& Bits.writeChar(writer, endChar)
				&& Bits.writeByte(writer, flagA)
				&& Bits.writeByte(writer, flagB)
				&& Bits.writeByte(writer, flagC)
				&& Bits.writeByte(writer, flagD);
		
		if (!Bits.isEmpty(mtext))
			result = result && Bits.writeCharString(unicode, mtext, false, writer);
		
		if(extraRecord != null)
			result = result && extraRecord.matches(writer);
		
		return result;		
	}
	
    @Override
	public boolean acceptEdit(RangeMatcher2 range)
	{
		boolean result = true;
		
		// Only extraRecord is searched, and the result is always true.
		if(extraRecord != null)
			extraRecord.search(range, (char)0, (char)0);		
		
		return result;
	}
}
