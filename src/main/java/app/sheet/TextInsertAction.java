package app.sheet;

/**
 * Inserting text at a cursor. Redo takes the inserted characters out again; undo puts the text
 * back at the same place. undoState holds what the document handed back while inserting.
 */
final class TextInsertAction extends ActionCommand {
	private Cursor anchor = null;
	private TextBuffer3 text = null;
	public HandleHolder undoState = null;

	public TextInsertAction(DocumentEditor doc, Cursor anchor, TextBuffer3 text) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Insert Text")));
		this.anchor = anchor.copyAtBlockStart();
		this.text = (TextBuffer3) (text == null ? null : text.retain());
		this.undoState = null;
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

		if (this.undoState != null) {
			this.undoState.release();
			this.undoState = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// The inserted text takes one position per character after the anchor.
		Cursor end = this.anchor.moveWithMode(this.text.length(), TriState.UNSET);
		// In a document read from Word XML its Word paragraph loses the characters too.
		if (this.context.selection == null) {
			this.context.document.removeWordContent(this.anchor.getAbsoluteOffset(), this.anchor.distanceTo(end));
		}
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
		HandleHolder holder = new HandleHolder();
		this.context.document.insertTextInto(cursor, this.text, holder);
		cursor.release();
		if (this.undoState != null) {
			this.undoState.release();
		}

		this.undoState = holder;
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(this.text.length(), TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
