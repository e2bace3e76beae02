package app.sheet;

import static app.sheet.CurrencySymbols.*;

final class CompositeNode2 extends RecordNode
{
	private AnchorRectC keyword;
	private TextSlot textSlot;

	// unparsed bytes to preserve
	private ByteBlock2 trailer;
	
	public CompositeNode2()
	{
		keyword = new AnchorRectC();
		textSlot = new TextSlot();
		trailer = null;
	}
	
	@Override
	public final void dispose()
	{
		keyword = null;
		textSlot = null;
		trailer = null;
	}
	
	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader output, int minimumAlignment)
	{
		// Cleared first so that a read which stops early keeps no trailer from an earlier read.
		trailer = null;
		
		boolean result = false;
		int offset = output.getPosition();
		
		result = keyword.readFrom(output);
		if (result) {
			char stringDataLength = readCharValue(output);
			result = textSlot.readRecordData(cursor, output, stringDataLength);
			
			// Bytes still owed to minimumAlignment are kept raw, e.g. 20 required with 14 consumed
			// keeps a 6-byte trailer; zero or a negative remainder keeps none.
			int unparsedLength = minimumAlignment - (output.getPosition() - offset);
			if (unparsedLength > 0) {
				ByteBuffer2 unparsedBytes = readObject(output, unparsedLength, true);
				trailer = unparsedBytes;
			}
		}
		return result;
	}
	
	@Override
	public final int lengthFor(Cursor2 cursor)
	{
		int length = 0;
		
		length += keyword.dataLength();
		// Two bytes for the char length that writeData puts between the keyword and the text.
		length += 2; // stringDataLength char
		length += textSlot.lengthFor(cursor);
		
		if (trailer != null) {
			length += trailer.size();
		}
		
		return length;
	}
	
	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader input)
	{
		boolean result = false;
		
		result = keyword.writeTo(input);
		
		if (result) {
			// The length is taken again from the current text, with lengthOrZero giving 0 for a
			// null text, so an edited payload is written with its new length.
			char stringDataLength = (char) lengthOrZero(textSlot.getText());
			result = writeCharValue(input, stringDataLength);
		}
		
		if (result) {
			result = textSlot.writeData(cursor, input);
		}
		
		// the trailer has been unparsed
		// just preserve
		if (trailer != null) {
			result = result && CurrencySymbols.writeBytes(input, trailer);
		}
		
		return result;
	}
	
	@Override
	public final boolean acceptEdit(RangeMatcher2 edit)
	{
		// Text without the leading marker is left alone, and the edit still reports true.
		if (!textSlot.createBody()) {
			return true;
		}
		
		RecordTable2 sender = edit.getTarget();
		if (sender instanceof RecordIndex) {
			RecordIndex index = (RecordIndex) sender;
			boolean verified = false;
			
			TextSlot target = textSlot;
			TextBuffer3 payload = textSlot.getPayload();
			
			switch(edit.getIndex()) {
				case RecordFlags.SHEET_RENAMED: {
					if (isSameText(payload, edit.getPrefix())) {
						target.setPayload(edit.getSuffix());
					}
					break;
				}
				case RecordFlags.SHIFT: {
					CharHolder range = new CharHolder('\0');
					verified = index.findKey(payload, range);
					// The keyword is edited only when the index finds the payload and the value it
					// finds equals the edit's anchor.
					if (verified && range.value == edit.getAnchor()) {
						keyword.acceptEdit(edit);
					}
					if (payload != null) { payload.release(); payload = null; }
					break;
				}
				default: {
					break;
				}
			}
			// Releases the payload in the rename and default cases; the shift case has already
			// released it and set it to null.
			if (payload != null) { payload.release(); payload = null; }
		}
		
		return true;
	}
}
