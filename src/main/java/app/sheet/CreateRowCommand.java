/*
 * Redo copies the row at rowIndex of the held Timeline and then removes it. Undo inserts a new row
 * at the same index, attaches the kept copy and, given a record, selects the whole row from 0 to
 * its length.
 */
package app.sheet;

final class CreateRowCommand extends ReplaceShapeCommand {
	private int rowIndex = 0;
	private TableRowEnd createdRow = null;

	public CreateRowCommand(DocumentEditor doc, Timeline shape, int rowIndex) {
		super(doc, shape, ArrayUtil.mapText(new TextBuffer3("Create Row")));
		this.rowIndex = rowIndex;
		this.createdRow = null;
	}

	@Override
	public final void dispose() {
		if (this.createdRow != null) {
			this.createdRow.release();
			this.createdRow = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		if (this.createdRow != null) {
			this.createdRow.release();
			this.createdRow = null;
		}

		TableRow3 createdRow = (TableRow3) this.shape.childAt(this.rowIndex);
		// The copy must be made before removeRowAt, which takes the row out of the shape.
		this.createdRow = (TableRowEnd) createdRow.newCopy(true);
		this.shape.removeRowAt(this.rowIndex);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		TableRow3 row = this.shape.insertRowAt(this.rowIndex);
		row.attachChild(this.createdRow);
		if (record != null) {
			int length = row.length();
			TextRange newRecord = new TextRange(row, 0, length);
			record.setInnerRecord(newRecord);
		}

		return true;
	}
}
