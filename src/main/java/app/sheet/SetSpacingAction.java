package app.sheet;

/**
 * Setting a table cell's indent (in twips), which also turns wrapping on and shrinking off. The
 * cell's four layout fields are taken when the step is recorded; redo writes them back, undo sets
 * the indent again.
 */
final class SetSpacingAction extends ItemHolder {
	private int indentTwips = 0;
	private boolean oldWrapText = false;
	private boolean oldShrinkToFit = false;
	private int oldIndentTwips = 0;
	private double oldOffset = 0.0d;

	public SetSpacingAction(DocumentEditor doc, TableCell3 cell, int indentTwips) {
		super(doc, cell, ArrayUtil.mapText(new TextBuffer3("Set Cell Indent")));
		this.indentTwips = indentTwips;
	}

	@Override
	public final void update() {
		this.oldWrapText = this.item.wrapText;
		this.oldShrinkToFit = this.item.shrinkToFit;
		this.oldIndentTwips = this.item.indentTwips;
		this.oldOffset = this.item.offset;
	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.item.setLayoutProps(this.oldWrapText, this.oldShrinkToFit, this.oldIndentTwips, this.oldOffset);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		// The same values TableCell3.setIndentTwips applies.
		this.item.setLayoutProps(true, false, this.indentTwips, 0.0d);
		return true;
	}
}
