package app.sheet;

/**
 * A node of the parse tree a grammar builds: the matcher that matched, the span [start, end) of
 * the input it covers, the matched character of a one-character matcher, and one child node per
 * element matched inside it. parse turns the node into the object its matcher's handler builds.
 */
final class MatchState extends RefCountedObject {

	/** The matcher (rule) that produced this node; not retained. */
	public Matcher2 matcher = null;

	/** The child nodes, in input order; owned by this node. */
	public ObjectList children = null;

	public int start = 0;

	public int end = 0;

	/** The character a one-character matcher read. */
	public char ch = '\0';

	public MatchState() {
		this.children = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}
	}

	/**
	 * The part of source this node covers, as a new text the caller releases.
	 */
	public final TextBuffer3 getText(TextBuffer3 source) {
		return CurrencySymbols.substring(source, this.start, this.end - this.start);
	}

	/**
	 * Builds the object this node stands for: the matcher's handler builds it when there is one;
	 * otherwise the node passes its first child's object on (null for a node without children).
	 * The caller owns the result.
	 */
	public final RefCountedObject parse(TextBuffer3 source, ParseOptions options) {
		RefCountedObject result = null;
		if (this.matcher != null && this.matcher.handler != null) {
			result = this.matcher.handler.create(source, this, options);
		} else if (CurrencySymbols.sizeOrZero(this.children) > 0) {
			result = ((MatchState) CurrencySymbols.itemAtRaw(this.children, 0)).parse(source, options);
		}
		return result;
	}
}
