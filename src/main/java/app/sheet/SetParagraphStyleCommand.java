package app.sheet;

// Command for setting the paragraph style of a range.
final class SetParagraphStyleCommand extends ActionCommand {
	private Cursor startRange = null;
	private Cursor endRange = null;
	private ParagraphProperties4 sourceStyle = null;
	private ObjectList undoState = null;

	public SetParagraphStyleCommand(DocumentEditor editor, Cursor startRange,
			Cursor endRange, ParagraphProperties4 sourceStyle) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Set Paragraph Style")));

		// Save the range.
		this.startRange = startRange.copyAtBlockStart();
		this.endRange = endRange.copyAtBlockStart();

		// Save the style.
		this.sourceStyle = (ParagraphProperties4) (sourceStyle == null ? null : sourceStyle.getParentWrapper());
		
		// Clear the saved style's linked object.
		if (this.sourceStyle != null) {
			((ShapeWrapper) this.sourceStyle).setChild((RefCountedObject) null);
		}

		// Create the list for the saved state.
		undoState = CurrencySymbols.newEmptyList();
	}

	@Override
	public void dispose ( ) {
		if (startRange != null) {
			startRange.release();
			startRange = null;
		}

		if (endRange != null) {
			endRange.release();
			endRange = null;
		}

		if (sourceStyle != null) {
			sourceStyle.release();
			sourceStyle = null;
		}

		// The list entries are released before the list itself.
		CurrencySymbols.releaseAll(undoState);

		if (undoState != null) {
			undoState.release();
			undoState = null;
		}
	}

	@Override
	public void update() {
		// Fills undoState with the range's current styles. redo, which the history runs on Undo,
		// restores from this list, so it must be filled before the change.
		this.context.document.applyToRangeAlt(startRange, endRange, undoState);
	}

	@Override
	public boolean redo(SectionContainer record) {
		// Reset caches.
    	(startRange).releaseCaches();
    	(endRange).releaseCaches();

		// Restore the saved paragraph styles for the range.
    	IntHolder startGuid = new IntHolder(0);
    	IntHolder endGuid = new IntHolder(0);
		this.context.document.applyToRangeAltLimited(startRange, endRange, undoState, startGuid, endGuid);

		// The record is optional. When it is given, it receives the affected range.
		if (record != null) {
			record.setInnerRecord(new TextRange(this.startRange, this.endRange));
		}

		return true;
	}

	@Override
	public void apply(int oldGuid, int newGuid, RefCountedObject existingItem, boolean skipIfItemExists) { }
	
	@Override
	public boolean undo(SectionContainer record) {
		// Reset caches.
    	(startRange).releaseCaches();
    	(endRange).releaseCaches();

		// Apply the change's own properties again, as DocumentEditor.applyStyle applied them.
		this.context.document.applyStyle(startRange, endRange, sourceStyle, false);

		if (record != null) {
			record.setInnerRecord(new TextRange(this.startRange, this.endRange));
		}

		return true;
	}

}
