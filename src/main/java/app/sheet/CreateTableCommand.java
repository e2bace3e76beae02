/*
 * Redo finds the table at the anchor, keeps a copy of it and removes it; undo inserts a table
 * built from startIndex and length at the anchor and attaches that copy. The anchor is held at its
 * block start for the command's lifetime and released on dispose.
 */
package app.sheet;

final class CreateTableCommand extends ActionCommand {
	private Cursor anchor = null;
	private int startIndex = 0;
	private int length = 0;
	private DefaultTabs createdTable = null;

	public CreateTableCommand(DocumentEditor doc, Cursor anchor, int startIndex, int length) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Create Table")));
		this.anchor = anchor.copyAtBlockStart();
		this.startIndex = startIndex;
		this.length = length;
		this.createdTable = null;
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if (this.createdTable != null) {
			this.createdTable.release();
			this.createdTable = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		if (this.createdTable != null) {
			this.createdTable.release();
			this.createdTable = null;
		}

		// Cached state on the anchor is dropped before its level and marker are read.
		this.anchor.releaseCaches();
		int tabStop1 = this.anchor.getLevel();
		// The table is looked for one level below the anchor's own, so at level 2 the marker at
		// level 3 is used.
		Timeline createdTable = this.anchor.getMarkerAt(tabStop1 + 1);
		Cursor cursor = null;
		if (createdTable == null) {
			// the table starts after the anchor position
			cursor = this.anchor.moveWithMode(1, TriState.UNSET);
			createdTable = cursor.getMarkerAt(tabStop1 + 1);
		}

		this.createdTable = (DefaultTabs) createdTable.newCopy(true);
		Document document = this.context.document;
		this.context.removeNode(createdTable);
		if (cursor != null) {
			document = this.context.document;
			// Only when the table was found past the anchor is the span from the anchor to that
			// cursor passed to collectRefs, with no list to collect into.
			document.collectRefs(this.anchor, cursor, null);
			if (cursor != null) {
				cursor.release();
			}
		}

		if (record != null) {
			TextRange newRecord = new TextRange(this.anchor, this.anchor);
			record.setInnerRecord(newRecord);
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		// A copy of the anchor is handed to insertTable and then released, leaving the stored
		// anchor as it was for later redos.
		Cursor cursor = this.anchor.copy();
		Timeline table = this.context.insertTable(cursor, this.startIndex, this.length);
		cursor.release();
		table.attachChild(this.createdTable);

		if (record != null) {
			int length = table.length();
			TextRange newRecord = new TextRange(table, 0, length);
			record.setInnerRecord(newRecord);
		}

		return true;
	}
}
