package app.sheet;

final class SetShapeTextCommand extends ShapeCommandBase {
	private BulletParagraph newText = null;
	private BulletParagraph oldText = null;
	
	public SetShapeTextCommand(DocumentEditor editor, FloatingObject shape, BulletParagraph text) {
		super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Shape Text")));
		
		// Remember the new text: a copy, as the shape's own text is edited further in place.
		newText = (BulletParagraph) (text == null ? null : text.copyWithGraphic(text.graphic));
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
		// Save the old text: the copy of the text as the shape last took it.
		LayoutNode3 shapeText = ((ConnectorShape)this.shape.getContent()).setHidden(true);
		// oldText takes its own retain, so it stays valid after the node is released below.
		// Dispose balances that retain.
		oldText = shapeText.saved != null ? shapeText.saved : shapeText.content;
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
		// Restore the old text; the shape takes a copy, which it edits further in place.
		BulletParagraph text = (BulletParagraph) oldText.copyWithGraphic(oldText.graphic);
		this.shape.updater.setText(text);
		text.release();
		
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
		// Apply the new text, as a copy.
		BulletParagraph text = (BulletParagraph) newText.copyWithGraphic(newText.graphic);
		this.shape.updater.setText(text);
		text.release();
		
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
