/*
 * Swaps a shape's fill type between the type read by update and the requested one, writing both
 * through the shape's updater.
 */
package app.sheet;

final class SetFillTypeCommand extends ShapeCommandBase {
	private FillType2 newType = FillType2._ft_empty;
	private FillType2 oldType = FillType2._ft_empty;
	
	public SetFillTypeCommand(DocumentEditor editor, FloatingObject shape, FillType2 type) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Fill Type")));
		
		// Remember the new type.
		newType = type;
		// The empty fill type is what redo writes if update never runs before it.
		oldType = FillType2._ft_empty;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public void update() {
		oldType = this.shape.getFillType();
	}

	@Override
	public boolean redo(SectionContainer record) {
		shape.updater.setFillType(oldType);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setFillType(newType);
		return true;
	}

}
