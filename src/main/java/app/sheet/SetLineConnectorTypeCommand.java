/*
 * Swaps a line shape's connector type between the type read by update and the requested one,
 * writing both through the shape's updater.
 */
package app.sheet;

final class SetLineConnectorTypeCommand extends ShapeCommandBase {
	private ConnectorType newType = ConnectorType._ct_straight;
	private ConnectorType oldType = ConnectorType._ct_straight;
	
	public SetLineConnectorTypeCommand(DocumentEditor editor, FloatingObject shape, ConnectorType type) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Line Connector Type")));
		
		// Remember the new type.
		newType = type;
		// Straight is what redo writes if update never runs; update replaces it with the shape's
		// current connector type.
		oldType = ConnectorType._ct_straight;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldType = this.shape.getConnectorType();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setConnectorType(oldType);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setConnectorType(newType);
		return true;
	}

}
