package app.sheet;

/**
 * Inserting an endnote reference (with its note text) at a cursor, where it takes one position.
 * Redo takes that position out again; undo inserts it anew at the same place.
 */
final class AddEndnoteCommand extends ActionCommand {
	private Cursor anchor = null;
	private TextBuffer3 text = null;

	public AddEndnoteCommand(DocumentEditor doc, Cursor anchor, TextBuffer3 text) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Add Endnote")));
		this.anchor = anchor.copyAtBlockStart();
		this.text = (TextBuffer3) (text == null ? null : text.retain());
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if (this.text != null) {
			this.text.release();
			this.text = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// In a document read from Word XML its Word paragraph loses the reference (and its notes
		// part the note) too.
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
		this.context.document.addEndnote(cursor, this.text);
		cursor.release();
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
