package app.sheet;

/**
 * The undo step of CellRangeEdit.applyWithUndo: redone, it applies the edit's removals again;
 * undone, it applies the edit's insertions, which put back what the removals took.
 */
final class RenumberCommand extends ActionCommand {
	private CellRangeEdit edit = null;

	public RenumberCommand(Slide editor, CellRangeEdit edit) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Remove Range")));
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
		this.edit.applyInsertions();
		return true;
	}

	@Override
	public boolean redo(SectionContainer targetRecord) {
		this.edit.applyRemovals();
		return true;
	}
}
