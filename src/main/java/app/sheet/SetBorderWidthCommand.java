/*
 * Swaps a shape's border width between the width read by update and the requested one, writing
 * both through the shape's updater.
 */
package app.sheet;

final class SetBorderWidthCommand extends ShapeCommandBase {
	private double newWidth = 0.0f;
	private double oldWidth = 0.0f;
	
	public SetBorderWidthCommand(DocumentEditor editor, FloatingObject shape, double width) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Border Width")));
		
		// Remember the new width.
		newWidth = width;
		oldWidth = 0.0f;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		// Must run before redo is used, or redo writes the constructor's 0.
		oldWidth = this.shape.getBorderWidth();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setLineWidth(oldWidth);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setLineWidth(newWidth);
		return true;
	}

}
