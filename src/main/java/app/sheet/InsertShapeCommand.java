package app.sheet;

/**
 * Inserting an inline shape at a cursor, where it takes one position. Redo takes that position out
 * again; undo inserts it anew at the same place, knowing where it floated before it was put in line.
 */
final class InsertShapeCommand extends ActionCommand {
	private Cursor anchor = null;
	private ShapeType2 shapeType = null;
	private TextBuffer3 geometry = null;
	private double width = 0.0;
	private double height = 0.0;
	/** Where the shape taken out floated before it was put in line, and its z-order (see ChartRecord). */
	private double floatingLeft = 0.0;
	private double floatingTop = 0.0;
	private int zOrder = 0;

	public InsertShapeCommand(DocumentEditor doc, Cursor anchor, ShapeType2 shapeType, TextBuffer3 geometry, double width, double height) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Insert Shape")));
		this.anchor = anchor.copyAtBlockStart();
		this.shapeType = shapeType;
		this.geometry = (TextBuffer3) (geometry == null ? null : geometry.retain());
		this.width = width;
		this.height = height;
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}

		if (this.geometry != null) {
			this.geometry.release();
			this.geometry = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.anchor.releaseCaches();
		// In a document read from Word XML its Word paragraph loses the shape too.
		if (this.context.selection == null) {
			this.context.document.removeWordContent(this.anchor.getAbsoluteOffset(), 1);
		}
		int offset = this.anchor.getAbsoluteOffset();
		DocNode taken = this.context.document.findParagraphAt(offset, false, true).findChild(offset, null, true);
		if (taken instanceof ChartRecord) {
			this.floatingLeft = ((ChartRecord) taken).floatingLeft;
			this.floatingTop = ((ChartRecord) taken).floatingTop;
			this.zOrder = ((ChartRecord) taken).zOrder;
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
		ChartRecord shape = this.context.document.insertShapeRecord(cursor, this.shapeType, this.geometry, this.width, this.height);
		shape.floatingLeft = this.floatingLeft;
		shape.floatingTop = this.floatingTop;
		shape.zOrder = this.zOrder;
		cursor.release();
		if (record != null) {
			Cursor end = this.anchor.moveWithMode(1, TriState.UNSET);
			record.setInnerRecord(new TextRange(this.anchor, end));
			end.release();
		}

		return true;
	}
}
