package app.sheet;

/**
 * Setting a table cell's background shading. The shading the cell had before is taken when the
 * step is recorded; redo gives it back to the cell, undo sets the new shading again.
 */
final class SetBackgroundShadingAction extends ItemHolder {
	private Decoration shading = null;
	private Decoration oldShading = null;

	public SetBackgroundShadingAction(DocumentEditor doc, TableCell3 cell, Decoration shading) {
		super(doc, cell, ArrayUtil.mapText(new TextBuffer3("Set Cell Background Shading")));
		this.shading = (Decoration) (shading == null ? null : shading.retain());
		this.oldShading = null;
	}

	@Override
	public final void dispose() {
		super.dispose();
		if (this.shading != null) {
			this.shading.release();
			this.shading = null;
		}

		if (this.oldShading != null) {
			this.oldShading.release();
			this.oldShading = null;
		}

	}

	@Override
	public final void update() {
		// The cell's format lets go of its shading when a new one is set, so the command keeps its
		// own reference. A cell without a format has no shading (null).
		Decoration current = this.item.getDecoration();
		this.oldShading = (Decoration) (current == null ? null : current.retain());
	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.item.applyCellStyle(this.oldShading, true);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.item.applyCellStyle(this.shading, true);
		return true;
	}
}
