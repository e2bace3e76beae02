/*
 * Swaps a shape's start arrowhead style between the style read by update and the requested one,
 * writing both through the shape's updater.
 */
package app.sheet;

final class SetStartArrowheadStyleCommand extends ShapeCommandBase {
	private ArrowType newStyle = ArrowType._as_none;
	private ArrowType oldStyle = ArrowType._as_none;
	
	public SetStartArrowheadStyleCommand(DocumentEditor editor, FloatingObject shape, ArrowType style) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Start Arrowhead Style")));
		
		// Remember the new style.
		newStyle = style;
		// No arrowhead is what redo writes if update never runs before it; undo always writes the
		// requested style.
		oldStyle = ArrowType._as_none;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldStyle = this.shape.getStartArrowheadStyle();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setStartArrow(oldStyle);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setStartArrow(newStyle);
		return true;
	}

}
