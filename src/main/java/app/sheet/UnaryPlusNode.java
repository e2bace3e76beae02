package app.sheet;

/**
 * The unary plus token (ptgUplus, 0x12): its text puts "+" before its operand.
 */
public final class UnaryPlusNode extends ExprNode {

	public UnaryPlusNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildChain(out, new TextBuffer3("+"), new TextBuffer3(""));
	}
}
