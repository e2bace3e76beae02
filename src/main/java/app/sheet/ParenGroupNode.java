package app.sheet;

/**
 * The parentheses token (ptgParen, 0x15): it follows the tokens of the enclosed expression, and
 * its text puts that expression's text between "(" and ")".
 */
public final class ParenGroupNode extends ExprNode {

	public ParenGroupNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildChain(out, new TextBuffer3("("), new TextBuffer3(")"));
	}
}
