package app.sheet;

/**
 * Adding a floating shape anchored at a cursor, where its anchor takes one position. Redo takes
 * the anchor out again; undo adds the shape anew at the same place and size.
 */
final class AddFloatingShapeCommand extends ActionCommand {
	private ShapeNode3 shape = null;
	private Cursor anchor = null;
	private double left = 0.0;
	private double top = 0.0;
	private double width = 0.0;
	private double height = 0.0;

	public AddFloatingShapeCommand(DocumentEditor doc, ShapeNode3 shape, Cursor anchor, double left, double top,
			double width, double height) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Add Floating Shape")));
		this.shape = (ShapeNode3) (shape == null ? null : shape.retain());
		this.anchor = anchor.copyAtBlockStart();
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void dispose() {
		if (this.shape != null) {
			this.shape.release();
			this.shape = null;
		}

		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// In a document read from Word XML its Word paragraph loses the shape too.
		if (this.context.selection == null) {
			this.context.document.removeWordContent(this.anchor.getAbsoluteOffset(), 1);
		}
		Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
		this.context.document.collectRefs(this.anchor, end, null);
		end.release();
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.anchor.releaseCaches();
		Cursor cursor = this.anchor.copy();
		// The floating object that held the shape before; the commands after this one that refer
		// to it are pointed at the new one.
		RefCountedObject old = this.shape.parent;
		ShapeNode2 host = this.context.document.insertShapeNode(this.shape, null, cursor, this.left, this.top, this.width,
				this.height);
		if (old instanceof FloatingObject && host != null) {
			this.parent.applyToAll(((FloatingObject) old).serialNumber, host.textInfo.serialNumber, host.textInfo, true);
		}
		cursor.release();
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
