package app.sheet;

/**
 * The undo step of CellRangeEdit.applyWithRedo: redone, it applies the edit's insertions again;
 * undone, it applies the edit's removals, which take back what the insertions did.
 */
final class ContentRestyle extends ActionCommand {
	private CellRangeEdit edit = null;

	public ContentRestyle(Slide editor, CellRangeEdit edit) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Insert Range")));
		this.edit = (CellRangeEdit) (edit == null ? null : edit.retain());
	}

	@Override
	public void dispose() {
		if (this.edit != null) {
			this.edit.release();
			this.edit = null;
		}
	}

	@Override
	public boolean undo(SectionContainer targetRecord) {
		this.edit.applyRemovals();
		return true;
	}

	@Override
	public boolean redo(SectionContainer targetRecord) {
		this.edit.applyInsertions();
		return true;
	}
}
