package app.sheet;

/**
 * The string constant token (ptgStr, 0x17): the number of characters (one byte), a byte whose
 * low bit tells whether they are stored in two bytes each, then the characters. Its text is the
 * string in double quotes, with each quote inside doubled.
 */
public final class StringNode extends ExprNode {
	private TextBuffer3 value = null;

	public StringNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	/**
	 * Keeps a copy of value.
	 */
	public final void setValue(TextBuffer3 value) {
		if (this.value != null) {
			this.value.release();
		}
		this.value = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
	}

	@Override
	public final boolean read(BinaryReader reader) {
		int count = CurrencySymbols.readByte(reader) & 0xFF;
		boolean wide = (CurrencySymbols.readByte(reader) & 0x01) != 0;
		byte[] bytes = new byte[wide ? count * 2 : count];
		boolean ok = reader.readFully(bytes, 0, bytes.length, true);
		if (ok) {
			if (this.value != null) {
				this.value.release();
			}
			this.value = CurrencySymbols.decodeBytes(bytes, 0, bytes.length,
					wide ? StringEncoding.NSUnicodeStringEncoding : StringEncoding.NSASCIIStringEncoding);
		}
		return ok;
	}

	@Override
	public final boolean write(AlignedReader writer) {
		int count = CurrencySymbols.lengthOrZero(this.value);
		// Characters are always written two bytes each.
		return CurrencySymbols.writeByte(writer, (byte) count)
				&& CurrencySymbols.writeByte(writer, (byte) 0x01)
				&& CurrencySymbols.writeStringFlags(writer, this.value, true, false, false);
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		MutableText text = CurrencySymbols.newEmptyBuilder();
		CurrencySymbols.appendChar(text, '"');
		TextBuffer3 quoted = CurrencySymbols.replaceStringCopy(this.value, "\"", "\"\"", false);
		CurrencySymbols.appendNonNull(text, quoted);
		if (quoted != null) {
			quoted.release();
		}
		CurrencySymbols.appendChar(text, '"');
		return text;
	}
}
