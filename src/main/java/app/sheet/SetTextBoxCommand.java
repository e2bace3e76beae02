/*
 * Toggles a shape's text box switch without reading its prior state: undo writes the requested
 * value and redo writes its inverse.
 */
package app.sheet;

final class SetTextBoxCommand extends ShapeCommandBase {
	private boolean textBox = false;
	
	public SetTextBoxCommand(DocumentEditor editor, FloatingObject shape, boolean textBox) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Text Box")));
		
		// Remember the text box switch.
		this.textBox = textBox;
	}

	@Override
	public void dispose ( ) { }

	@Override
	public boolean redo(SectionContainer record) {
		// For textBox true, this clears the switch.
		shape.updater.setTextBox(!textBox);
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		shape.updater.setTextBox(textBox);
		return true;
	}

}
