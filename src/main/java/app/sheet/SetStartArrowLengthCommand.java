/*
 * Swaps the length of a shape's start arrow between the length read by update and the requested
 * one, via the shape's updater.
 */
package app.sheet;

final class SetStartArrowLengthCommand extends ShapeCommandBase {
	private double newLength = 0.0;
	private double oldLength = 0.0;
	
	public SetStartArrowLengthCommand(DocumentEditor editor, FloatingObject shape, double length) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Start Arrow Length")));
		
		// Remember the new length.
		newLength = length;
		oldLength = 0.0;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldLength = this.shape.getStartArrowLength();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the length saved by update, or 0 if update has not run; undo writes the requested
		// length.
		shape.updater.setStartArrowLength(oldLength);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setStartArrowLength(newLength);
		return true;
	}

}
