/*
 * Reads and writes a two-byte char value followed by a string whose encoding width depends on the
 * cursor: codes of 1536 or more use the wide form. readFrom, lengthFor and writeData each
 * recompute that flag from the cursor, so they must see the same cursor code to agree on the byte
 * layout.
 */
package app.sheet;

final class StringItem extends RecordNode {

	private char charValue = 0;
	private TextBuffer3 textValue = new TextBuffer3("");
	/**
	 * The previous text is released before the copy is stored; readFrom then releases its own
	 * temporary.
	 */
	private void setText(final TextBuffer3 value) {
		if ((this.textValue) != null) {
			this.textValue.release();
			this.textValue = null;
		}
		this.textValue = CurrencySymbols.copyOrDefault(value, true, (TriState._invalid_bool));
	}
	public StringItem() {}
	@Override
	public final void onRelease() {
		if ((this.textValue) != null) {
			this.textValue.release();
			this.textValue = null;
		}
	}
	@Override
	public final RecordNode newInstance() {
		return new StringItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		final StringItem other = ((StringItem) (src));
		this.charValue = other.charValue;
		this.setText(other.textValue);
	}
	public final boolean readFrom(final Cursor2 cursor, final BinaryReader reader) {
		boolean success = true;
		this.charValue = CurrencySymbols.readCharValue(reader);
		final boolean wide = cursor.code >= 1536;
		final TextBuffer3 tmp = Bits.readString(wide, reader);
		this.setText(tmp);
		if ((tmp) != null) {
			tmp.release();
		}
		return success;
	}
	@Override
	public final int lengthFor(final Cursor2 cursor) {
		final boolean wide = cursor.code >= 1536;
		// 2 bytes for charValue plus the string's encoded length.
		return 2 + Bits.stringLength(wide, this.textValue, false);
	}
	@Override
	public final boolean writeData(final Cursor2 cursor, final AlignedReader writer) {
		boolean success = CurrencySymbols.writeCharValue(writer, this.charValue);
		final boolean wide = cursor.code >= 1536;
		success = (success) && (Bits.writeString(wide, this.textValue, false, writer));
		return success;
	}
}
