/*
 * Swaps a shape's corner radius between the radius read by update and the requested one, writing
 * both through the shape's updater.
 */
package app.sheet;

final class SetCornerRadiusCommand extends ShapeCommandBase {
	private double newRadius = 0.0f;
	private double oldRadius = 0.0f;
	
	public SetCornerRadiusCommand(DocumentEditor editor, FloatingObject shape, double radius) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Corner Radius")));
		
		// Remember the new radius.
		newRadius = radius;
		oldRadius = 0.0f;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldRadius = this.shape.getCornerRadius();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the radius read by update, or 0 if update has not run; undo writes the requested
		// radius.
		shape.updater.setCornerRadius(oldRadius);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setCornerRadius(newRadius);
		return true;
	}

}
