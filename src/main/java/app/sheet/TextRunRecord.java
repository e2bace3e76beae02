package app.sheet;

final class TextRunRecord extends RecordNode {

	private char		firstChar;
	private char		secondChar;
	private char		thirdChar;
	private TextBuffer3	text;
	private byte		extraByte;

	private void setText(TextBuffer3 value) {
		if (text != null) {
			text.release();
			text = null;
		}
		text = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
	}

	private char pendingChar;

	public TextRunRecord() {
		firstChar = '\0';
		secondChar = '\0';
		thirdChar = '\0';
		text = new TextBuffer3("");
		extraByte = 0;
		pendingChar = '\0';
	}

	@Override
	public final void releaseResources() {
		if (text != null) {
			text.release();
			text = null;
		}
	}

	public final boolean readFrom(Cursor2 sheetContext, BinaryReader br) {
		firstChar = CurrencySymbols.readCharValue(br);
		secondChar = CurrencySymbols.readCharValue(br);
		pendingChar = CurrencySymbols.readCharSecond(br);
		thirdChar = CurrencySymbols.readCharValue(br);

		// the string format depends on the file version
		TextBuffer3 loaded = EscherUtil.readString(sheetContext.code >= '\u0600', br);
		// loaded is released right after setText, so the record keeps only what setText stored
		// from it.
		setText(loaded);
		if (loaded != null) {
			loaded.release();
		}

		extraByte = CurrencySymbols.readByte(br);
		return true;
	}

	@Override
	public final int lengthFor(Cursor2 sheetContext) {
		// The fixed 8 covers the four char fields at two bytes each. With a string size of 12, the
		// length is 8 + 12 + 1 = 21.
		return (8 // fixed char fields
				+ EscherUtil.stringSize(sheetContext.code >= '\u0600', text, false) // text
				+ 1); // extraByte
	}

	@Override
	public final boolean writeData(Cursor2 sheetContext, AlignedReader wr) {
		boolean ok = CurrencySymbols.writeCharValue(wr, firstChar) && CurrencySymbols.writeCharValue(wr, secondChar);

		ok = ok && CurrencySymbols.writeCharSecond(wr, pendingChar);

		ok = ok && CurrencySymbols.writeCharValue(wr, thirdChar);

		// write text

		ok = ok && EscherUtil.writeString(sheetContext.code >= '\u0600', this.text, false, wr);

		ok = ok && CurrencySymbols.writeByte(wr, this.extraByte);

		return ok;
	}

	@Override
	public final boolean acceptEdit(RangeMatcher2 matcher) {
		boolean touch;
		// The matcher receives the pair as (second, first), so secondChar acts as the first
		// coordinate. The fields are overwritten only when advancePair returns true.
		CharHolder fc = new CharHolder(firstChar);
		CharHolder sc = new CharHolder(secondChar);
		// Returns false when the cell lies in the part the edit removes; otherwise true, even if
		// advancePair leaves both positions unchanged.
		if (matcher.containsPoint(sc.value, fc.value)) {
			touch = false;
		} else {
			touch = true;
			if (matcher.advancePair(sc, fc)) {
				firstChar = fc.value;
				secondChar = sc.value;
			}
		}
		return touch;
	}

}
