package app.sheet;

final class SetFlipYCommand extends ShapeCommandBase {
	private boolean flipped = false;
	
	public SetFlipYCommand(DocumentEditor editor, FloatingObject shape, boolean flipped) {
		super(editor, shape,
				ArrayUtil.mapText(new TextBuffer3("Set Flip Y")));
		
		// Remember the flip switch.
		this.flipped = flipped;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public boolean redo(SectionContainer record) {
		// No prior state is captured, so undo writes the inverse of the requested switch through
		// setFlipHorizontal.
		shape.setFlipHorizontal(!flipped);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.setFlipHorizontal(flipped);
		return true;
	}

}
