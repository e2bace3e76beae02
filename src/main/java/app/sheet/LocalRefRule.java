package app.sheet;

/**
 * Builds the token of a reference to a cell of the formula's own sheet ("B3", "$B$3"): a
 * CellRefNode.
 */
final class LocalRefRule extends MatchFactory {

	public LocalRefRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		ObjectList result = null;
		TextBuffer3 value = matchState.getText(text);
		IntHolder column = new IntHolder(0);
		IntHolder row = new IntHolder(0);
		BoolFlag columnAbsolute = new BoolFlag(false);
		BoolFlag rowAbsolute = new BoolFlag(false);
		if (EscherUtil.parseRangeBounds(value, column, row, columnAbsolute, rowAbsolute)) {
			CellRefNode node = new CellRefNode(0x44);
			SingleCellState state = node.getState();
			// As in RangeFormulaAction: the row goes into start, the column and the flags (set
			// for relative coordinates) into end.
			state.start.value = (char) row.value;
			state.end.index = (char) column.value;
			state.end.flagB = !rowAbsolute.value;
			state.end.flagA = !columnAbsolute.value;
			result = wrapNode(node);
		}
		if (value != null) {
			value.release();
		}
		return result;
	}
}
