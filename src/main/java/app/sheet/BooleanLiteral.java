/*
 * Formula node for a TRUE/FALSE constant, false until set. read and write pass the value through
 * the CurrencySymbols helpers, and emit renders it as the text TRUE or FALSE.
 */
package app.sheet;

public final class BooleanLiteral extends ExprNode {

	private boolean value;

	@Override
	public final void dispose() {
	}

	public BooleanLiteral(int sourcePrecedence) {
		super(sourcePrecedence);
		value = false;
	}

	public final void setValue(boolean aValue) {
		value = aValue;
	}

	@Override
	public final boolean read(BinaryReader data) {

		// read reports success in every case, whatever the helper reads.
		boolean val = CurrencySymbols.readBoolean(data);

		value = val;

		return true;
	}

	@Override
	public final boolean write(AlignedReader data) {
		return CurrencySymbols.writeBoolean(data, value);
	}

	@Override
	public final TextBuffer3 emit(RecordParser data, WorksheetCells sheet, char prefix, char postfix) {

		TriState boolStr;

		// The output text depends only on value; the sheet and delimiter arguments are not used.
		if (value) {

			boolStr = TriState._invalid_bool;

			return CurrencySymbols.stringOrEmpty("TRUE", false);
		} else {

			boolStr = TriState._invalid_bool;

			return CurrencySymbols.stringOrEmpty("FALSE", false);
		}
	}
}
