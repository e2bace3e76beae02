/*
 * Swaps a shape's overall opacity between the value read by update and the requested one, writing
 * both through the shape's updater.
 */
package app.sheet;

final class SetOpacityCommand extends ShapeCommandBase {
	private double newOpacity = 0.0f;
	private double oldOpacity = 0.0f;
	
	public SetOpacityCommand(DocumentEditor editor, FloatingObject shape, double opacity) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Opacity")));
		
		// Remember the new opacity.
		newOpacity = opacity;
		oldOpacity = 0.0f;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldOpacity = this.shape.getOpacity();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the opacity saved by update, or 0 if update has not run; undo writes the
		// requested opacity.
		shape.updater.setOpacity(oldOpacity);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setOpacity(newOpacity);
		return true;
	}

}
