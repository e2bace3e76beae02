/*
 * Swaps a shape's border line style between the style read by update and the requested one,
 * writing both through the shape's updater.
 */
package app.sheet;

final class SetBorderStyleCommand extends ShapeCommandBase {
	private LineStyle3 newStyle = LineStyle3._ls_solid;
	private LineStyle3 oldStyle = LineStyle3._ls_solid;
	
	public SetBorderStyleCommand(DocumentEditor editor, FloatingObject shape, LineStyle3 style) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Border Style")));
		
		// Remember the new style.
		newStyle = style;
		// Solid is what redo writes if update never runs before it.
		oldStyle = LineStyle3._ls_solid;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldStyle = this.shape.getBorderStyle();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setLineStyle(oldStyle);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setLineStyle(newStyle);
		return true;
	}

}
