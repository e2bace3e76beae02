package app.sheet;

/**
 * The exponentiation operator token (ptgPower, 0x07): its text joins the two operands with "^".
 */
public final class PowerNode extends ExprNode {

	public PowerNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("^"));
	}
}
