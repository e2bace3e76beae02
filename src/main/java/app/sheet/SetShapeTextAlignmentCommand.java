/*
 * Swaps the text alignment inside a shape between the alignment read by update and the requested
 * one, writing both through the shape's updater.
 */
package app.sheet;

final class SetShapeTextAlignmentCommand extends ShapeCommandBase {
	private Fill newAlignment = Fill._etat_top;
	private Fill oldAlignment = Fill._etat_top;
	
	public SetShapeTextAlignmentCommand(DocumentEditor editor, FloatingObject shape,
			Fill alignment) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Shape Text Alignment")));
		
		// Remember the new alignment.
		newAlignment = alignment;
		oldAlignment = Fill._etat_top;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		// Read the current alignment.
		LayoutNode3 shapeText = ((ConnectorShape)this.shape.getContent()).setHidden(true);
		oldAlignment = shapeText.alignment;
		
		// Release the node.
		if (shapeText != null) {
			// Released once read, so update keeps no reference to the node.
			shapeText.release();
			shapeText = null;
		}
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Restore the old alignment.
		shape.updater.setTextAlignment(oldAlignment);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		// Apply the new alignment.
		shape.updater.setTextAlignment(newAlignment);
		return true;
	}
	
}
