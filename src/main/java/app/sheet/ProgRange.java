package app.sheet;

/**
 * One match of a text search in a document: the range of document text that matched.
 * The match owns its range and releases it with itself.
 */
public final class ProgRange extends RefCountedObject {
	public TextRange range;

	public ProgRange(TextRange range) {
		this.range = range;
	}

	@Override
	public final void dispose() {
		if (this.range != null) {
			this.range.release();
			this.range = null;
		}
	}
}
