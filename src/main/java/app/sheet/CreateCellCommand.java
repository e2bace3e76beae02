/*
 * Redo copies the cell at cellIndex of the held row and then removes that cell from the row. Undo
 * inserts a fresh cell at the same index, attaches the saved copy and, given a record, reports the
 * whole cell as the new range.
 */
package app.sheet;

final class CreateCellCommand extends ShapeHolderAction {
	private int cellIndex = 0;
	private SpacerCell createdCell = null;

	public CreateCellCommand(DocumentEditor doc, TableRow3 row, int cellIndex) {
		super(doc, row, ArrayUtil.mapText(new TextBuffer3("Create Cell")));
		this.cellIndex = cellIndex;
		this.createdCell = null;
	}

	@Override
	public final void dispose() {
		if (this.createdCell != null) {
			this.createdCell.release();
			this.createdCell = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		// A copy kept from an earlier redo is released first, so repeated redos never hold two
		// copies.
		if (this.createdCell != null) {
			this.createdCell.release();
			this.createdCell = null;
		}

		TableCell3 createdCell = (TableCell3) this.holder.childAt(this.cellIndex);
		this.createdCell = (SpacerCell) createdCell.newCopy(true);
		this.holder.removeCellAt(this.cellIndex);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		TableCell3 cell = this.holder.insertCellAt(this.cellIndex);
		cell.attachChild(this.createdCell);
		if (record != null) {
			int length = cell.length();
			TextRange newRecord = new TextRange(cell, 0, length);
			record.setInnerRecord(newRecord);
		}

		return true;
	}
}
