package app.sheet;

/**
 * The greater-than operator token (ptgGT, 0x0D): its text joins the two operands with ">".
 */
public final class GreaterThanOp extends ExprNode {

	public GreaterThanOp(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3(">"));
	}
}
