package app.sheet;

/**
 * The intersection operator token (ptgIsect): the cells that both operands hold, written with a
 * space between them, such as A2:B2 B2:B3.
 */
public final class IntersectOperator extends ExprNode {

	public IntersectOperator(int id) {
		super(id);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row) {
		return buildPairChain(parser, new TextBuffer3(" "));
	}
}
