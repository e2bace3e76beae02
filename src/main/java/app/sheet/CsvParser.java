/*
 * Fills a sheet from separated text, starting at row 0, column 0. parseCsv walks the characters
 * once, tracking the current field's start, its length and whether it is inside quotes. A
 * separator, a line break or the end of input passes the span to emitField, which strips the
 * quotes, turns each doubled quote into one, writes the text with general format and advances the
 * column. Calculation stays disabled until every cell has been written.
 */
package app.sheet;

public final class CsvParser extends RefCountedObject {

	private static void 
	emitField(Sheet2 sheet, int row, IntHolder col, 
			TextBuffer3 data, IntHolder start, IntHolder length, ErrorOperand error)
	{
		error.error = ErrorCode._wse_no_error;
		// Text fields are written as text fields, minus quotes, and with "" replaced with ".
		TextBuffer3 holder = data.substring(new IntSpan(start.value, length.value));
		holder.retain();
		TextBuffer3 text = CurrencySymbols.replaceIfFound(
				CurrencySymbols.unquote(holder), 
				new TextBuffer3("\"\""), new TextBuffer3("\""), 
				false);
		sheet.setCellValueTyped(col.value, row,
				text, error, 	CellType._ct_invalid, 
				NumberFormatCategory._dt_general, 	true);
		if(text != null)
			text.release();
		col.value++;
		length.value = 0;
	}

	public static boolean 
	parseCsv(Sheet2 sheet, TextBuffer3 data, char separator)
	{
		sheet.setCalcEnabled(false);
		int length = CurrencySymbols.lengthOrZero(data);
		int row = 		0;
		IntHolder col =		new IntHolder(0);
		boolean success = false;
		// Nonzero while inside a quoted field; separators and line breaks seen then are counted as
		// text.
		int inQuotes = 	0;
		IntHolder start = 	new IntHolder(0);
		IntHolder len = 	new IntHolder(0);
		ErrorOperand error = new ErrorOperand();
		for(int pos = 0; pos < length; ++pos)
		{
			char chr = CurrencySymbols.charAt(data, pos);
			if(inQuotes != 0)
			{
				// Special case: "" means quoted ".
				if(chr == '\"')
				{
					if(pos < length - 1 && CurrencySymbols.charAt(data, pos + 1) == '\"')
					{
						// Escaped quote.
						++pos;
						++len.value;
					}
					else
					// The current quote ends.
					{inQuotes = 			0;}
				}

				// Counts the current character; for an escaped pair this is the second count, so
				// both quotes stay in the span for emitField to collapse.
				++len.value;
			}
			else if(chr == '\"' && len.value == 0)
			// The current field begins; the quote stays part of the field.
			{inQuotes = 			1;
			++len.value;}
			else if(chr == separator)
			{
				emitField(sheet, row, col, data, start, len, error);
				// Moves start past the separator; emitField has already reset len to 0.
				start.value = 			pos + 1;
			}
			else if(chr == '\r' || chr == '\n')
			{
				// Support \r\n, \n and \r line separators.
				if(chr == '\r' && pos < length - 1 && CurrencySymbols.charAt(data, pos + 1) == '\n')
				++pos;
				// Allow multiple newlines.
				if(len.value > 0)
				{emitField(sheet, row, col, data, start, len, error);}

				// Runs for every break, so blank lines still advance the row and leave empty rows.
				row++;
				col.value = 			0;
				start.value = 			pos + 1;
			}
			else
			++len.value;

		}

		if(len.value > 0)
		{emitField(sheet, row, col, data, start, len, error);}
		
		error.release();
		sheet.setCalcEnabled(true);
		success = 		true;
		return success;
	}
}
