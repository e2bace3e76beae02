package app.sheet;

/**
 * Removal of an inline picture or shape (a ChartRecord). Redo puts a copy back at the record's
 * block start: a picture from its image, any other shape as a new shape of the same type and
 * size, both with the saved properties. Undo removes the record again.
 */
final class DeleteImageCommand extends ActionCommand {
	private ChartRecord record = null;
	private ShapeNode3 content = null;
	private Cursor cachedRange = null;
	/** In a document read from Word XML, the record's drawing there, put back with the record. */
	private XmlNode drawing = null;

	public DeleteImageCommand(DocumentEditor editor, ChartRecord record) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Delete Image")));
		this.record = record == null ? null : (ChartRecord) record.retain();
		ShapeNode3 target = record.controller.target;
		this.content = target == null ? null : (ShapeNode3) target.retain();
		this.cachedRange = null;
	}

	@Override
	public final void dispose() {
		if (this.record != null) {
			this.record.release();
			this.record = null;
		}
		if (this.content != null) {
			this.content.release();
			this.content = null;
		}
		if (this.cachedRange != null) {
			this.cachedRange.release();
			this.cachedRange = null;
		}
		if (this.drawing != null) {
			this.drawing.release();
			this.drawing = null;
		}
	}

	@Override
	public final void prepare() {
		this.cachedRange = this.record.newCursor(0, false);
		this.cachedRange.moveToBlockStart();
		if (this.drawing == null) {
			this.drawing = this.context.document.takeWordDrawing(this.record.startPosition());
		}
	}

	@Override
	public final boolean redo(SectionContainer container) {
		Cursor anchor = this.cachedRange.copy();
		// The drawing goes back first, so that the properties the record takes over below are
		// written into it, not into the drawing that follows it.
		if (this.drawing != null && this.content instanceof ConnectorShape) {
			this.context.document.putWordDrawing(anchor.getAbsoluteOffset(), this.drawing);
			// Its picture left the package with it, as its media entry and relationship.
			if (this.content instanceof PictureShape)
				((ListOverrideHolder) this.context.effect).paragraphList.embedImage(this.drawing, ((PictureShape) this.content).image);
		}
		ChartRecord created = null;
		if (this.content instanceof PictureShape) {
			created = this.context.document.insertFieldInto(anchor, ((PictureShape) this.content).image);
			((PictureShape) created.controller.target).applyChanges((PictureShape) this.content, -644);
		} else if (this.content instanceof ConnectorShape) {
			ShapeType2 type = ShapeNode3.getShapeType(this.content);
			created = this.context.document.insertShapeRecord(anchor, type, ChartPartConverter.presetGeometry(type),
					this.content.getWidth(), this.content.getHeight());
			((ConnectorShape) created.controller.target).applyChanges((ConnectorShape) this.content, -516);
		}
		anchor.release();
		if (created != null) {
			// It keeps where it floated before it was put in line.
			created.floatingLeft = this.record.floatingLeft;
			created.floatingTop = this.record.floatingTop;
			created.zOrder = this.record.zOrder;
			// The commands that refer to the removed record are pointed at the new one.
			int oldId = this.record.id;
			this.parent.applyToAll(oldId, created.id, created, true);
		}
		return created != null;
	}

	@Override
	public final boolean undo(SectionContainer container) {
		this.record.ensureChildren();
		return true;
	}

	@Override
	public final void apply(int oldId, int newId, RefCountedObject replacement, boolean flag) {
		if (oldId == this.record.id) {
			this.record.release();
			this.record = (ChartRecord) (replacement == null ? null : replacement.retain());
		}
	}
}
