package app.sheet;

/**
 * Adding a tab stop to a paragraph. The paragraph is found again through a cursor at its start,
 * and the stop by its position. Redo takes the stop out again; undo puts it back with the same
 * position, alignment and leader.
 */
final class AddTabStopCommand extends ActionCommand {
	private Cursor anchor = null;
	private double position = 0.0;
	private TabStopType justification = TabStopType._tst_left;
	private TabLeaderType leader = TabLeaderType._tslt_none;

	public AddTabStopCommand(DocumentEditor doc, ParagraphNode paragraph, TabStop2 tab) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Add Tab Stop")));
		Cursor start = paragraph.newCursor(0, false);
		this.anchor = start.copyAtBlockStart();
		start.release();
		this.position = tab.position;
		this.justification = tab.justification;
		this.leader = tab.leader;
	}

	@Override
	public final void dispose() {
		if (this.anchor != null) {
			this.anchor.release();
			this.anchor = null;
		}
	}

	@Override
	public final boolean redo(SectionContainer record) {
		TabStops2 tabs = findTabStops();
		int index = tabs.indexOfPosition(this.position);
		if (index != -1) {
			tabs.deleteTabStop(index);
		}
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		findTabStops().insertTabStop(this.position, this.justification, this.leader);
		if (record != null) {
			record.setInnerRecord(new TextRange(this.anchor, this.anchor));
		}
		return true;
	}

	/**
	 * The paragraph's own tab stops, made when it has none yet.
	 */
	private TabStops2 findTabStops() {
		this.anchor.releaseCaches();
		ParagraphNode paragraph = this.anchor.findSpan();
		return paragraph.getListInfo().ensureBorders();
	}
}
