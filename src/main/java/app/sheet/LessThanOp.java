package app.sheet;

/**
 * The less-than operator token (ptgLT, 0x09): its text joins the two operands with "<".
 */
public final class LessThanOp extends ExprNode {

	public LessThanOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("<"));
	}
}
