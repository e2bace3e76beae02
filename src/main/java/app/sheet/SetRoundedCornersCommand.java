/*
 * Toggles a shape's rounded corners without reading its prior state: undo writes the requested
 * switch and redo writes its inverse.
 */
package app.sheet;

final class SetRoundedCornersCommand extends ShapeCommandBase {
	private boolean roundedCorners = false;
	
	public SetRoundedCornersCommand(DocumentEditor editor, FloatingObject shape, boolean roundedCorners) {
		super(editor, shape,
				ArrayUtil.mapText(new TextBuffer3("Set Rounded Corners")));
		
		// Remember the rounded corners switch.
		this.roundedCorners = roundedCorners;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public boolean redo(SectionContainer record) {
		// For roundedCorners true, this turns rounding off whatever it was before.
		shape.updater.setRoundedCorners(!roundedCorners);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setRoundedCorners(roundedCorners);
		return true;
	}

}
