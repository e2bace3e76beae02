package app.sheet;

/**
 * The multiplication operator token (ptgMul, 0x05): its text joins the two operands with "*".
 */
public final class MultiplyOp extends ExprNode {

	public MultiplyOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("*"));
	}
}
