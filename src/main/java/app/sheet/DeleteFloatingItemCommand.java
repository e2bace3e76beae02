package app.sheet;

/**
 * Redo inserts the saved content again at the host's block start, with the old position, size,
 * wrap and z-order. Undo only selects and renders the shape, its Word drawing put in line or
 * removed as the first time.
 */
final class DeleteFloatingItemCommand extends ShapeCommandBase {
	private ConnectorShape floatingItem = null;
	private Cursor cachedRange = null;
	private int zOrder = 0;
	/** Whether the shape was put in line rather than deleted. */
	private final boolean inline;

	public DeleteFloatingItemCommand(DocumentEditor doc, FloatingObject element, boolean inline) {
		super(doc, element, ArrayUtil.mapText(new TextBuffer3("Delete Floating Item")));
		ShapeNode3 content = element.getContent();
		this.floatingItem = (ConnectorShape) (content == null ? null : content.retain());
		this.cachedRange = null;
		this.zOrder = element.host.zOrder;
		this.inline = inline;
	}

	@Override
	public final void dispose() {
		if (this.floatingItem != null) {
			this.floatingItem.release();
			this.floatingItem = null;
		}

		if (this.cachedRange != null) {
			this.cachedRange.release();
			this.cachedRange = null;
		}

	}

	@Override
	public final void prepare() {
		ShapeNode2 host = this.shape.host;
		this.cachedRange = host.newCursor(0, false);
		this.cachedRange.moveToBlockStart();
	}

	@Override
	public final boolean redo(SectionContainer record) {
		Cursor anchor = this.cachedRange.copy();
		double x = this.shape.getHPositionAbsolute();
		double y = this.shape.getVPositionAbsolute();
		double minScale = this.shape.getHWrapAbsolute();
		double maxScale = this.shape.getVWrapAbsolute();
		ShapeNode2 textInfo;
		// Pictures are re-inserted from their image; any other content is inserted as the shape
		// itself.
		if (this.floatingItem instanceof PictureShape) {
			textInfo = this.context.document.insertTimedShape(anchor, x, y, minScale, maxScale,
					((PictureShape) this.floatingItem).image);
		} else {
			textInfo = this.context.document.insertShapeNode(this.floatingItem, null, anchor, x, y, minScale,
					maxScale);
		}

		ConnectorShape textInfoChild = (ConnectorShape) textInfo.textInfo.getContent();
		textInfoChild.applyChanges(this.floatingItem, -4);
		// The shape wraps the text as it did, in its old place among the others.
		textInfo.textInfo.applyWrapType(this.shape.wrapType);
		textInfo.textInfo.setZOrder(this.zOrder);
		FloatingObject temp;
		// The old serial number is read before the reference is released, so the owner can map it
		// to the new shape.
		int oldId = (temp = this.shape).serialNumber;
		if (this.shape != null) {
			this.shape.release();
			this.shape = null;
		}

		this.shape = (FloatingObject) (textInfo.textInfo == null ? null
				: textInfo.textInfo.retain());
		temp = this.shape;
		// The owner maps the old serial number to the newly inserted shape.
		this.parent.applyToAll(oldId, temp.serialNumber, this.shape, true);
		anchor.release();
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.shape.selectAndRender(this.inline);
		// The caret goes where the anchor was, as after the other anchors' removals.
		if (record != null) {
			record.setInnerRecord(new TextRange(this.cachedRange, this.cachedRange));
		}
		return true;
	}
}
