package app.sheet;

/**
 * The subtraction operator token (ptgSub, 0x04): its text joins the two operands with "-".
 */
public final class MinusNode extends ExprNode {

	public MinusNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildPairChain(out, new TextBuffer3("-"));
	}
}
