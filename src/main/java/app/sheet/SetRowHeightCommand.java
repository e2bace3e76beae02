/*
 * Changes a table row's height: update reads the row's settings, undo picks fixed or automatic
 * height from the saved repeatHeader value, and redo writes the stored height and cantSplit flag.
 */
package app.sheet;

final class SetRowHeightCommand extends ShapeHolderAction {

	private double rowHeight = 0.0f;
	private boolean heightFixed = false;
	private boolean oldHeightFixed = false;
	private double oldRowHeight = 0.0f;
	private boolean unusedFlag = false;
	
	public SetRowHeightCommand(DocumentEditor editor, TableRow3 row,
			double rowHeight, boolean heightFixed) {
		super(editor, row, ArrayUtil.mapText(new TextBuffer3("Set Row Height")));
		
		// Save the desired height.
		this.rowHeight = rowHeight;
		this.heightFixed = heightFixed;
		oldHeightFixed = false;
		oldRowHeight = 0.0f;
		unusedFlag = false;
	}
	
	
	@Override
	public void dispose ( ) { }
	
	
	// Read the row's current height settings.
	@Override 
	public void update() {
		// oldHeightFixed steers undo's branch; rowHeight and heightFixed, set by the constructor,
		// here take the row's own values for redo.
		oldHeightFixed = this.holder.repeatHeader;
		rowHeight = this.holder.rowHeight;
		heightFixed = this.holder.cantSplit;
	}
	
	@Override
	public boolean undo(SectionContainer record) {
		// Both branches pass a height of 0 and false; only the first argument differs.
		if (oldHeightFixed) {
			// Use a fixed height.
			holder.applyRowHeight(true, 0.0f, false);
		} else {
			// Use automatic row height.
			this.holder.applyRowHeight(false, 0.0f, false);
		}
		return true;
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Use specific height.
		this.holder.applyRowHeight(true, rowHeight, heightFixed);
		return true;
	}

}
