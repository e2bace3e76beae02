package app.sheet;

/**
 * The undo step of CellRangeEdit.applyWithRedo: undone (redo, which the history runs on Undo), it
 * takes the edit's insertions back; redone (undo), it applies them again.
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

	/**
	 * A revision put in anew (a deletion undone and redone) takes the place of the one whose id was
	 * oldId among the edit's rows.
	 */
	@Override
	public void apply(int oldId, int newId, RefCountedObject replacement, boolean flag) {
		this.edit.replaceByType(oldId, replacement);
	}

	@Override
	public boolean undo(SectionContainer targetRecord) {
		this.edit.applyInsertions();
		return true;
	}

	@Override
	public boolean redo(SectionContainer targetRecord) {
		this.edit.revertInsertions();
		return true;
	}
}
