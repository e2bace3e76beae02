/*
 * Formula node for the & operator; emit passes "&" to the inherited buildPairChain.
 */
package app.sheet;

public final class ConcatOperator extends ExprNode {

	public ConcatOperator(int sourcePrecedence) {
		super(sourcePrecedence);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser data, WorksheetCells sheet, char prefix, char postfix) {
		return buildPairChain(data, new TextBuffer3("&"));
	}
}
