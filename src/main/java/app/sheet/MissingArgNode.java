package app.sheet;

/**
 * The missing argument token (ptgMissArg): an argument of a function left out, as in IF(A1,,5).
 * Its text is empty, and the parser keeps it in its place among the arguments.
 */
public final class MissingArgNode extends ExprNode {

	public MissingArgNode(int id) {
		super(id);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row) {
		return CurrencySymbols.getEmptyString();
	}
}
