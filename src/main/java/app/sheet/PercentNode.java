package app.sheet;

/**
 * The percent token (ptgPercent, 0x14): its operand divided by 100; its text puts "%" after the operand.
 */
public final class PercentNode extends ExprNode {

	public PercentNode(int value) {
		super(value);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final TextBuffer3 emit(RecordParser out, WorksheetCells sheet, char row, char col) {
		return buildChain(out, new TextBuffer3(""), new TextBuffer3("%"));
	}
}
