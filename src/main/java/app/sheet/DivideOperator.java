/*
 * Formula node for division; emit passes "/" to the inherited buildPairChain.
 */
package app.sheet;

public final class DivideOperator extends ExprNode {

	public DivideOperator(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells ansiStr, char left, char right) {
		return buildPairChain(out, new TextBuffer3("/"));
	}
}
