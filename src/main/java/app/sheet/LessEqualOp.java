package app.sheet;

/**
 * The less-or-equal operator token (ptgLE, 0x0A): its text joins the two operands with "<=".
 */
public final class LessEqualOp extends ExprNode {

	public LessEqualOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("<="));
	}
}
