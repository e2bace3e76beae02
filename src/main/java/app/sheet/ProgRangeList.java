package app.sheet;

/**
 * The matches of a text search in a word-processor document, in document order: one ProgRange
 * for each place where the query was found. The search fills it through findChild, which turns
 * each found run into a range of the document (or of the story, such as a text box, that holds
 * the run).
 */
public final class ProgRangeList extends ShapeContainerRecord {

	private final DocumentEditor document;

	/**
	 * The ProgRange entries.
	 */
	public ObjectList results = null;

	/**
	 * options are the search options (may be null); the list takes over the caller's reference.
	 */
	public ProgRangeList(EscherRecordHolder options, DocumentEditor document) {
		super(options);
		this.document = document;
		this.results = CurrencySymbols.newEmptyList();
	}

	@Override
	public void dispose() {
		CurrencySymbols.releaseAll(results);
		if (results != null) {
			results.release();
			results = null;
		}
		super.dispose();
	}

	/**
	 * Adds a match; the list keeps its own reference.
	 */
	public final void add(ProgRange match) {
		CurrencySymbols.addItem(results, match, true);
	}

	/**
	 * Adds the match of run: its offset counts from the start of the paragraph that holds it when
	 * the run names one, in the story of the run (else the searched document). A text match is no
	 * record, so null is returned.
	 */
	@Override
	public PlaceholderRecord3 findChild(GeometryRun run) {
		DocumentEditor holder = run.table != null ? run.table : document;
		int start = run.cell != null ? run.cell.startPosition() + run.offset : run.offset;
		TextRange range = holder.createRange(start, start + run.length);
		ProgRange match = new ProgRange(range);
		add(match);
		match.release();
		return null;
	}

	/**
	 * Only records are kept among the children, so the null of a text match adds nothing.
	 */
	@Override
	public void addChild(PlaceholderRecord3 child) {
		if (child != null) {
			super.addChild(child);
		}
	}
}
