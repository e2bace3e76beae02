package app.sheet;

/**
 * Undoable move of a floating object: its anchor goes to another character position and it gets
 * a new absolute offset and extent, in inches. prepare takes the anchor position, offset and
 * extent that undo puts back; a position or size given as a percentage is kept as the absolute
 * value it resolves to.
 */
final class SetExtentAction extends ShapeCommandBase {
	private int newPosition = 0;
	private double newOffsetX = 0.0;
	private double newOffsetY = 0.0;
	private double newExtentX = 0.0;
	private double newExtentY = 0.0;
	private int oldPosition = 0;
	private double oldOffsetX = 0.0;
	private double oldOffsetY = 0.0;
	private double oldExtentX = 0.0;
	private double oldExtentY = 0.0;

	public SetExtentAction(DocumentEditor editor, FloatingObject shape, int position, double offsetX, double offsetY,
			double extentX, double extentY) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Move Floating Item")));
		this.newPosition = position;
		this.newOffsetX = offsetX;
		this.newOffsetY = offsetY;
		this.newExtentX = extentX;
		this.newExtentY = extentY;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void prepare() {
		this.oldPosition = this.shape.host.startPosition();
		this.oldOffsetX = this.shape.getHPosition();
		this.oldOffsetY = this.shape.getVPosition();
		this.oldExtentX = this.shape.getHWrapDistance();
		this.oldExtentY = this.shape.getVWrapDistance();
	}

	@Override
	public final boolean undo(SectionContainer record) {
		// The list's redo step runs undo, its undo step runs redo (ActionCommand.tryHandle, handle).
		this.shape.insertAt(this.newPosition, this.newOffsetX, this.newOffsetY, this.newExtentX, this.newExtentY);
		return true;
	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.shape.insertAt(this.oldPosition, this.oldOffsetX, this.oldOffsetY, this.oldExtentX, this.oldExtentY);
		return true;
	}
}
