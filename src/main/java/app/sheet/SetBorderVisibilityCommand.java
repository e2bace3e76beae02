/*
 * Toggles a shape's border line without reading its prior state: undo writes the requested
 * visibility and redo writes its inverse.
 */
package app.sheet;

final class SetBorderVisibilityCommand extends ShapeCommandBase {
	private boolean visible = false;
	
	public SetBorderVisibilityCommand(DocumentEditor editor, FloatingObject shape, boolean visible) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Border")));
		
		// Remember the visibility value.
		this.visible = visible;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public boolean redo(SectionContainer record) {
		// For visible true, this hides the line whatever it showed before the command.
		shape.updater.setLineVisible(!visible);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setLineVisible(visible);
		return true;
	}

}
