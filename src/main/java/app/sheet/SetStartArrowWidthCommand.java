/*
 * Swaps the width of a shape's start arrow between the width read by update and the requested one,
 * via the shape's updater.
 */
package app.sheet;

final class SetStartArrowWidthCommand extends ShapeCommandBase {
	private double newWidth = 0.0;
	private double oldWidth = 0.0;
	
	public SetStartArrowWidthCommand(DocumentEditor editor, FloatingObject shape, double width) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Start Arrow Width")));
		
		// Remember the new width.
		newWidth = width;
		oldWidth = 0.0;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldWidth = this.shape.getStartArrowWidth();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the width saved by update, or 0 if update has not run; undo writes the requested
		// width.
		shape.updater.setStartArrowWidth(oldWidth);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setStartArrowWidth(newWidth);
		return true;
	}

}
