package app.sheet;

final class SetFillColorCommand extends ShapeCommandBase {
	private int newColor = 0;
	private int oldColor = 0;
	
	public SetFillColorCommand(DocumentEditor editor, FloatingObject shape, int color) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Fill Color")));
		
		// Remember the new color.
		newColor = color;
		oldColor = -256;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		// Captures the current fill color as the undo value. If this never runs, undo applies the
		// constructor's -256. getFillColor gives 0xAARRGGBB, the updater takes 0xRRGGBBAA with the
		// fill's opacity as its alpha byte.
		oldColor = EscherUtil.fromStoredColor(this.shape.getFillColor()) & ~0xFF | (int) Math.round(this.shape.getOpacity() * 255);
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setFillColor(oldColor);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setFillColor(newColor);
		return true;
	}

}
