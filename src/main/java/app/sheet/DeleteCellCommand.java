/*
 * Makes a row's cell recoverable. Prepare saves a copy of the cell's attributes and of its content
 * nodes, and redo rebuilds a cell at cellIndex from them. Undo takes a fresh copy of the current
 * cell before removing it. Redo depends on savedCells having been filled by prepare.
 */
package app.sheet;

final class DeleteCellCommand extends ShapeHolderAction {
	private int cellIndex = 0;
	private TableCell3 deletedCell = null;
	private ObjectList savedCells = null;

	public DeleteCellCommand(DocumentEditor doc, TableRow3 holder, int cellIndex) {
		super(doc, holder, ArrayUtil.mapText(new TextBuffer3("Delete Cell")));
		this.cellIndex = cellIndex;
		this.deletedCell = null;
		this.savedCells = null;
	}

	@Override
	public final void dispose() {
		if (this.deletedCell != null) {
			this.deletedCell.release();
			this.deletedCell = null;
		}

		CurrencySymbols.releaseAll(this.savedCells);
		if (this.savedCells != null) {
			this.savedCells.release();
			this.savedCells = null;
		}

	}

	@Override
	public final void prepare() {
		TableCell3 origCell = (TableCell3) this.holder.childAt(this.cellIndex);
		this.deletedCell = (TableCell3) origCell.copyWith((ViewOptions) null);
		Cursor anchor = origCell.newCursor(0, false);
		// The range ends one before the cell's length, so a cell of length 5 is copied from offset
		// 0 to 4.
		Cursor limit = anchor.moveWithMode(origCell.length() - 1, TriState.UNSET);
		this.savedCells = CurrencySymbols.newEmptyList();
		this.context.document.copyRange(anchor, limit, this.savedCells, null);
		if (anchor != null) {
			anchor.release();
		}

		if (limit != null) {
			limit.release();
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		TableCell3 cell = this.holder.insertCellAt(this.cellIndex);
		cell.applyCellStyle(this.deletedCell.getDecoration(), true);
		Cursor anchor = cell.newCursor(0, false);
		this.context.document.insertNodes(anchor, this.savedCells);
		cell.attachChild(this.deletedCell);
		if (record != null) {
			int length = cell.length();
			TextRange newRecord = new TextRange(cell, 0, length);
			record.setInnerRecord(newRecord);
		}

		if (anchor != null) {
			anchor.release();
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		if (this.deletedCell != null) {
			this.deletedCell.release();
			this.deletedCell = null;
		}

		TableCell3 origCell = (TableCell3) this.holder.childAt(this.cellIndex);
		// The stored copy is replaced with one of the cell as it is now, so a later redo brings
		// back its current attributes.
		this.deletedCell = (TableCell3) origCell.copyWith((ViewOptions) null);
		this.holder.removeCellAt(this.cellIndex);
		// The caret goes to the cell now in the removed one's place, or to the row's last cell.
		if (record != null) {
			// With three cells and cellIndex 2, two cells remain and min(2, 1) = 1 picks the last
			// one; with cellIndex 0 the caret goes to the new cell 0.
			record.setInnerRecord(new TextRange(this.holder.childAt(MathUtils.minInt(this.cellIndex, this.holder.childCount() - 1)), 0, 0));
		}
		return true;
	}
}
