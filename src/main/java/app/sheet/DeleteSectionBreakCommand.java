package app.sheet;

/**
 * Deleting the section break at the end of the section that holds a cursor. The break's type is
 * how the section after it starts, and it is saved before the delete; redo puts a break of that
 * type back, undo deletes it again.
 */
final class DeleteSectionBreakCommand extends ActionCommand {
	private Cursor anchor = null;
	private SectionBreakType breakType = null;

	public DeleteSectionBreakCommand(DocumentEditor doc, Cursor anchor) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Delete Section Break")));
		this.anchor = anchor.copyAtBlockStart();
		this.breakType = null;
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

	}

	@Override
	public final void prepare() {
		Sheet next = this.anchor.getContainer().findNextSibling();
		this.breakType = next.pageType;
	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		this.context.document.setProperty(this.anchor, this.breakType);
		if (record != null) {
			// The caret goes back past the break, to the start of the section after it.
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.anchor.releaseCaches();
		this.context.document.deleteSectionBreak(this.anchor);
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}

		return true;
	}
}
