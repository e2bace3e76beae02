/*
 * Saves four layout values of a table cell in update and puts them back in undo;
 * SetWidthValueCommand adds a redo that writes an explicit width.
 */
package app.sheet;

class SetColumnWidthBaseCommand extends ItemHolder {
	private boolean useColumnWidth = false;
	private boolean autoFit = false;
	private int columnIndex = 0;
	private double columnWidth = 0.0f;
	public SetColumnWidthBaseCommand(DocumentEditor editor, TableCell3 item) {
		super(editor, item, ArrayUtil.mapText(new TextBuffer3("Set Width")));
		
		// Assume no changes.
		useColumnWidth = false;
		autoFit = true;
		columnIndex = 0;
		columnWidth = 0.0f;
	}
	
	
	@Override
	public void dispose ( ) { }
	
	
	// Save old width values.
	@Override
	public final void update() {
		useColumnWidth = item.wrapText;
		autoFit = item.shrinkToFit;
		columnIndex = item.indentTwips;
		columnWidth = item.offset;
	}
	
	
	@Override
	public final boolean undo(SectionContainer record) {
		// useColumnWidth holds the cell's wrapText from update; it is false until update runs, so
		// undo then resets the layout instead of restoring values.
		if (useColumnWidth) {
			// Restore the saved width.
			item.setLayoutProps(useColumnWidth, autoFit, columnIndex, columnWidth);
		} else {
			// Use automatic column size.
			item.resetLayout2();
		}
		return true;
	}

}
