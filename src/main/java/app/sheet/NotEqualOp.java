package app.sheet;

/**
 * The not-equal operator token (ptgNE, 0x0E): its text joins the two operands with "<>".
 */
public final class NotEqualOp extends ExprNode {

	public NotEqualOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("<>"));
	}
}
