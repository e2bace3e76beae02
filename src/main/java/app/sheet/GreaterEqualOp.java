package app.sheet;

/**
 * The greater-or-equal operator token (ptgGE, 0x0C): its text joins the two operands with ">=".
 */
public final class GreaterEqualOp extends ExprNode {

	public GreaterEqualOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3(">="));
	}
}
