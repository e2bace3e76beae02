/*
 * Sets a column width through ValueSwapper, saving values on update and swapping them in both
 * directions.
 */
package app.sheet;

final class SetColumnWidthCommand extends ValueSwapper {
	public SetColumnWidthCommand(DocumentEditor editor, Timeline timeline, int depth) {
		super(editor, timeline, depth, ArrayUtil.mapText(new TextBuffer3("Set Column Width")));
	}


	@Override
	public void dispose ( ) { }
	
	
	@Override 
	public void update ( ) {
		// Save the values.
		saveValues();
	}
	
	@Override
	public boolean undo(SectionContainer record) {
		// Swap the saved values.
		swapValues(true);
		return true;
	}

	
	@Override
	public boolean redo(SectionContainer record) {
		// Swap the saved values.
		swapValues(true);
		return true;
	}

}
