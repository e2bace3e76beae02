package app.sheet;

/**
 * The range operator token (ptgRange): the smallest range that holds both operands, such as
 * B2:INDEX(B2:B3,2).
 */
public final class RangeOperator extends ExprNode {

	public RangeOperator(int sourcePrecedence) {
		super(sourcePrecedence);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser data, WorksheetCells sheet, char prefix, char postfix) {
		return buildPairChain(data, new TextBuffer3(":"));
	}
}
