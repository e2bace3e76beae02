package app.sheet;

/**
 * The union operator token (ptgUnion, 0x10): its text joins the two operands with ",".
 */
public final class CommaNode extends ExprNode {

	public CommaNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3(","));
	}
}
