package app.sheet;

final class SetFlipXCommand extends ShapeCommandBase {
	private boolean flipped = false;
	
	public SetFlipXCommand(DocumentEditor editor, FloatingObject shape, boolean flipped) {
		super(editor, shape,
				ArrayUtil.mapText(new TextBuffer3("Set Flip X")));
		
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
