package app.sheet;

import static app.sheet.CurrencySymbols.*;

final class TextSlot extends RecordNode
{
	private TextBuffer3 text = new TextBuffer3("");

	public final TextBuffer3 getText()
	{
		return text;
	}
	
	private void assignText(TextBuffer3 newValue)
	{
		if (text != null) {
			text.release();
			text = null;
		}
		text = copyOrDefault(newValue, true, TriState._invalid_bool);
	}

	public TextSlot()
	{
	}
	
	@Override
	public final void dispose()
	{
		if (text != null) {
			text.release();
			text = null;
		}
	}
	
	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader output, int minimumAlignment)
	{
		final boolean isUnicodeText = cursor.code >= '\u0600';
		final TextBuffer3 recordData = Bits.readText(isUnicodeText, minimumAlignment, output);
		assignText(recordData);
		if (recordData != null) { recordData.release(); }
		return true;
	}
	
	@Override
	public final int lengthFor(Cursor2 cursor)
	{
		final boolean isUnicodeText = cursor.code >= '\u0600';
		return Bits.textLength(isUnicodeText, text, false);
	}
	
	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader input)
	{
		final boolean isUncodeText = cursor.code >= '\u0600';
		return Bits.writeText(isUncodeText, text, false, input);
	}
	
	public final boolean createBody()
	{
		boolean result = false;
		char charV0 = charAtOrNul(text, 0);
		if (charV0 == '\u0002') { result = true; }
		return result;
	}
	
	public final TextBuffer3 getPayload()
	{
		TextBuffer3 result = null;
		if (createBody()) {
			result = getSubstringFromEnd(text, 1);
		}
		return result;
	}
	
	public final void setPayload(TextBuffer3 payloadText)
	{
		MutableText newText = newBuilderFromString("\u0002", false);
		if (newText == null) { newText = new MutableText(); }
		
		appendNonNull(newText, payloadText);
		assignText(newText);
		if (newText != null) { newText.release(); newText = null; }
	}
}
