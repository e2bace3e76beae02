/*
 * Swaps a shape's border opacity between the value read by update and the requested one, writing
 * both through the shape's updater.
 */
package app.sheet;

final class SetBorderOpacityCommand extends ShapeCommandBase {
	private double newOpacity = 0.0f;
	private double oldOpacity = 0.0f;
	
	public SetBorderOpacityCommand(DocumentEditor editor, FloatingObject shape, double opacity) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Border Opacity")));
		
		// Remember the new opacity.
		newOpacity = opacity;
		oldOpacity = 0.0f;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldOpacity = this.shape.getBorderOpacity();
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Writes the opacity saved by update, or 0 if update has not run; undo writes the
		// requested opacity.
		shape.updater.setLineOpacity(oldOpacity);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setLineOpacity(newOpacity);
		return true;
	}

}
