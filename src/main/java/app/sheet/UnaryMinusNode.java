package app.sheet;

/**
 * The negation token (ptgUminus, 0x13): its text puts "-" before its operand.
 */
public final class UnaryMinusNode extends ExprNode {

	public UnaryMinusNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildChain(out, new TextBuffer3("-"), new TextBuffer3(""));
	}
}
