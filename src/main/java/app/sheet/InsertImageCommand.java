package app.sheet;

/**
 * Inserting an inline image at a cursor, where it takes one position. Redo takes that position out
 * again; undo inserts it anew at the same place.
 */
final class InsertImageCommand extends ActionCommand {
	private Cursor anchor = null;
	private Cell image = null;

	public InsertImageCommand(DocumentEditor doc, Cursor anchor, Cell image) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Insert Image")));
		this.anchor = anchor.copyAtBlockStart();
		this.image = (Cell) (image == null ? null : image.retain());
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if (this.image != null) {
			this.image.release();
			this.image = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// In a document read from Word XML its Word paragraph loses the picture too.
		if (this.context.selection == null) {
			this.context.document.removeWordContent(this.anchor.getAbsoluteOffset(), 1);
		}
		Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
		this.context.document.collectRefs(this.anchor, end, null);
		end.release();
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.anchor.releaseCaches();
		Cursor cursor = this.anchor.copy();
		this.context.document.insertFieldInto(cursor, this.image);
		cursor.release();
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
