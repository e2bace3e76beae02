/*
 * Swaps a shape's rotation between the value read by update and the requested one, writing both
 * through the shape's updater.
 */
package app.sheet;

final class SetRotationCommand extends ShapeCommandBase {
	private double newRotation = 0.0f;
	private double oldRotation = 0.0f;
	
	public SetRotationCommand(DocumentEditor editor, FloatingObject shape, double rotation) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Rotation")));
		
		// Remember the new rotation.
		newRotation = rotation;
		oldRotation = 0.0f;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldRotation = this.shape.getRotation();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the rotation saved by update, or 0 if update has not run; undo writes the
		// requested rotation.
		shape.updater.setRotation(oldRotation);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setRotation(newRotation);
		return true;
	}

}
