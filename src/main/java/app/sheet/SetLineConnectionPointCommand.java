/*
 * Swaps a line shape's connection point between the value read by update and the requested one,
 * writing both through the shape's updater.
 */
package app.sheet;

final class SetLineConnectionPointCommand extends ShapeCommandBase {
	private double newPoint = 0.0;
	private double oldPoint = 0.0;

	public SetLineConnectionPointCommand(DocumentEditor editor, FloatingObject shape, double angle) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Line Connection Point")));
		
		// Remember the new point.
		newPoint = angle;
		// The constructor's angle argument becomes newPoint for undo; oldPoint stays 0 until
		// update reads the shape.
		oldPoint = 0.0;
	}

	@Override
	public void dispose ( ) { }


	@Override
	public void update() {
		oldPoint = this.shape.getConnectionPoint();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Restore the old value.
		shape.updater.setConnectionPoint(oldPoint);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		// Apply the new value.
		shape.updater.setConnectionPoint(newPoint);
		return true;
	}

}
