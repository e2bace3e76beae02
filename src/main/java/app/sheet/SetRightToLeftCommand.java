/*
 * Sets a node's right-to-left direction by retaining the node and calling its applyVisible with
 * the requested flag on undo and its inverse on redo; no prior state is read.
 */
package app.sheet;

final class SetRightToLeftCommand extends ActionCommand {
	private DocNode rightToLeftTarget =  null;
	private boolean rightToLeft = false;
	
	public SetRightToLeftCommand(DocumentEditor editor, DocNode target, boolean rightToLeft) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Set Right-To-Left")));

		// Save a reference to the target.
		this.rightToLeftTarget = (DocNode) (target == null ? null
				: target.retain());
		this.rightToLeft = rightToLeft;
	}
	
	@Override
	public void dispose ( ) {
		// Release the references.
		if (rightToLeftTarget != null) {
			rightToLeftTarget.release();
			rightToLeftTarget = null;
		}
	}
	
	
	@Override
	public boolean redo(SectionContainer targetRecord) {
		// Restore the previous direction.
		rightToLeftTarget.applyVisible(!rightToLeft);

		return true;
	}
	
	@Override
	public boolean undo(SectionContainer targetRecord) {
		// Set the text direction.
		rightToLeftTarget.applyVisible(rightToLeft);

		return true;
	}

}
