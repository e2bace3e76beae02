package app.sheet;

/**
 * Inserting a section break of a given type at a cursor. Redo deletes the break again; undo
 * inserts it anew at the same place.
 */
final class InsertSectionBreakCommand extends ActionCommand {
	private Cursor anchor = null;
	private SectionBreakType breakType = null;

	public InsertSectionBreakCommand(DocumentEditor doc, Cursor anchor, SectionBreakType breakType) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Insert Section Break")));
		this.anchor = anchor.copyAtBlockStart();
		this.breakType = breakType;
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		this.context.document.deleteSectionBreak(this.anchor);
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.anchor.releaseCaches();
		this.context.document.setProperty(this.anchor, this.breakType);
		if (record != null) {
			// The caret goes on past the break, as when it was first inserted.
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
