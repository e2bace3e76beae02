/*
 * Swaps a shape's border color between the value read by update and the requested one, writing
 * both through the shape's updater.
 */
package app.sheet;

final class SetBorderColorCommand extends ShapeCommandBase {
	private int newColor = 0;
	private int oldColor = 0;
	
	public SetBorderColorCommand(DocumentEditor editor, FloatingObject shape, int color) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Border Color")));
		
		// Remember the new color.
		newColor = color;
		// Stays in effect if update never runs, and redo then writes it.
		oldColor = -256;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldColor = this.shape.getBorderColor();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setLineColor(oldColor);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setLineColor(newColor);
		return true;
	}

}
