package app.sheet;

final class SetShapeTextCommand extends ShapeCommandBase {
	private BulletParagraph newText = null;
	private BulletParagraph oldText = null;
	
	public SetShapeTextCommand(DocumentEditor editor, FloatingObject shape, BulletParagraph text) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Shape Text")));
		
		// Remember the new text.
		newText = (BulletParagraph) (text == null ? null : (text).retain());
		oldText = null;
	}

	@Override
	public void dispose ( ) {
		// Release the node.
		if (newText != null) {
			newText.release();
			newText = null;
		}
		
		// Release the node.
		if (oldText != null) {
			oldText.release();
			oldText = null;
		}
	}

	@Override
	public void update() {
		// Save the old text.
		LayoutNode3 shapeText = ((ConnectorShape)this.shape.getContent()).setHidden(true);
		// oldText takes its own retain, so it stays valid after the node is released below.
		// Dispose balances that retain.
		oldText = shapeText.content;
		if (oldText != null)
			(oldText).retain();
		
		// Release the node.
		if (shapeText != null) {
			shapeText.release();
			shapeText = null;
		}
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Restore the old text.
		this.shape.updater.setText(oldText);
		
		// Set the affected range.
		if (record != null && record.sectionRecord != this.shape) {
			if (record.sectionRecord != null) {
				record.sectionRecord.release();
				record.sectionRecord = null;
			}
			record.sectionRecord = (FloatingObject) (shape == null ? null : shape.retain());
		}
		return true;
	}

	@Override
	public boolean undo(SectionContainer record) {
		// Apply the new text.
		this.shape.updater.setText(newText);
		
		// Set the affected range.
		if (record != null && record.sectionRecord != this.shape) {
			if (record.sectionRecord != null) {
				record.sectionRecord.release();
				record.sectionRecord = null;
			}
			record.sectionRecord = (FloatingObject) (this.shape == null ? null : shape.retain());
		}
		return true;
	}
	
}
