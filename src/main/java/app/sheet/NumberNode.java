package app.sheet;

/**
 * The number constant token (ptgNum, 0x1F): an IEEE double that follows the token id; or the whole
 * number token (ptgInt, 0x1E): an unsigned 16-bit integer. Its text is the number as a formula
 * gives it, with '.' as the decimal point.
 */
public final class NumberNode extends ExprNode {
	private double value = 0.0;

	public NumberNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	public final void setValue(double value) {
		this.value = value;
	}

	@Override
	public final boolean read(BinaryReader reader) {
		this.value = getFlags() == 0x1E ? CurrencySymbols.readCharValue(reader) : CurrencySymbols.readDouble(reader);
		return true;
	}

	@Override
	public final boolean write(AlignedReader writer) {
		return getFlags() == 0x1E ? CurrencySymbols.writeCharValue(writer, (char) this.value) : CurrencySymbols.writeDouble(writer, this.value);
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		MutableText text = CurrencySymbols.newEmptyBuilder();
		CurrencySymbols.appendDoubleWithFlag(text, this.value, false);
		return text;
	}
}
