package app.sheet;

/**
 * Here redo inserts the saved row back with its content and undo removes it, the reverse of
 * CreateRowCommand.
 */
final class DeleteRowCommand extends ReplaceShapeCommand {
	private int rowIndex = 0;
	private TableRow3 deletedRow = null;
	private ObjectList savedNodes = null;

	public DeleteRowCommand(DocumentEditor doc, Timeline shape, int rowIndex) {
		super(doc, shape, ArrayUtil.mapText(new TextBuffer3("Delete Row")));
		this.rowIndex = rowIndex;
		this.deletedRow = null;
		this.savedNodes = null;
	}

	@Override
	public final void dispose() {
		if (this.deletedRow != null) {
			this.deletedRow.release();
			this.deletedRow = null;
		}

		CurrencySymbols.releaseAll(this.savedNodes);
		if (this.savedNodes != null) {
			this.savedNodes.release();
			this.savedNodes = null;
		}

	}

	@Override
	public final void prepare() {
		TableRow3 origRow = (TableRow3) this.shape.childAt(this.rowIndex);
		this.deletedRow = (TableRow3) origRow.copyWith((ViewOptions) null);
		Cursor anchor = origRow.newCursor(0, false);
		// The limit is length - 1 steps past the row start, the last offset inside the row.
		Cursor limit = anchor.moveWithMode(origRow.length() - 1, TriState.UNSET);
		this.savedNodes = CurrencySymbols.newEmptyList();
		this.context.document.copyRange(anchor, limit, this.savedNodes, null);
		if (anchor != null) {
			anchor.release();
		}

		if (limit != null) {
			limit.release();
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		// The content is restored at the row start before the saved copy is attached.
		TableRow3 row = this.shape.insertRowAt(this.rowIndex);
		Cursor anchor = row.newCursor(0, false);
		this.context.document.insertNodes(anchor, this.savedNodes);
		row.attachChild(this.deletedRow);
		if (record != null) {
			int length = row.length();
			TextRange newRecord = new TextRange(row, 0, length);
			record.setInnerRecord(newRecord);
		}

		if (anchor != null) {
			anchor.release();
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		if (this.deletedRow != null) {
			this.deletedRow.release();
			this.deletedRow = null;
		}

		TableRow3 origRow = (TableRow3) this.shape.childAt(this.rowIndex);
		// A fresh copy is taken before removal, so the next redo re-inserts the row as it was at
		// this undo.
		this.deletedRow = (TableRow3) origRow.copyWith((ViewOptions) null);
		this.shape.removeRowAt(this.rowIndex);
		return true;
	}
}
