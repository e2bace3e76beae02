package app.sheet;

/**
 * Inserting a floating image anchored at a cursor, where it takes one position. Redo takes that
 * position out again; undo inserts it anew at the same place.
 */
final class AddFloatingImageCommand extends ActionCommand {
	private Cursor anchor = null;
	private double left = 0.0;
	private double top = 0.0;
	private double width = 0.0;
	private double height = 0.0;
	private Cell image = null;
	/** The serial number of the floating object that holds the image now. */
	int floatingId = 0;

	public AddFloatingImageCommand(DocumentEditor doc, Cursor anchor, double left, double top, double width, double height, Cell image) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Add Floating Image")));
		this.anchor = anchor.copyAtBlockStart();
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.image = (Cell) (image == null ? null : image.retain());
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if (this.image != null) {
			this.image.release();
			this.image = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// In a document read from Word XML its Word paragraph loses the picture too.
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
		ShapeNode2 host = this.context.document.insertTimedShape(cursor, this.left, this.top, this.width, this.height, this.image);
		// The commands after this one that refer to the floating object before are pointed at the new one.
		this.parent.applyToAll(this.floatingId, host.textInfo.serialNumber, host.textInfo, true);
		this.floatingId = host.textInfo.serialNumber;
		cursor.release();
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
