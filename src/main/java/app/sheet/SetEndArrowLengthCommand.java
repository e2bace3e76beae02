/*
 * Swaps the length of a shape's end arrow between the length read by update and the requested one,
 * via the shape's updater.
 */
package app.sheet;

final class SetEndArrowLengthCommand extends ShapeCommandBase {
	private double newLength = 0.0;
	private double oldLength = 0.0;
	
	public SetEndArrowLengthCommand(DocumentEditor editor, FloatingObject shape, double length) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set End Arrow Length")));
		
		// Remember the new length.
		newLength = length;
		oldLength = 0.0;
	}

	@Override
	public void dispose ( ) { }


	@Override
	public void update() {
		oldLength = this.shape.getEndArrowLength();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the length saved by update, or 0 if update has not run; undo writes the requested
		// length.
		shape.updater.setEndArrowLength(oldLength);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setEndArrowLength(newLength);
		return true;
	}

}
