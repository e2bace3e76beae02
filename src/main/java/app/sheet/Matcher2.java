package app.sheet;

/**
 * Base of the grammar matchers (the rules of FormulaParser3 and FormulaParser). A matcher reads
 * from the context's input; on success it fills in the context's result node and leaves the input
 * after what it read, on failure it puts the input back. The handler, when set, turns a node the
 * matcher produced into an object (MatchState.parse).
 */
abstract class Matcher2 extends RefCountedObject {

	/** The rule's name; owned by the matcher. */
	public TextBuffer3 source = null;

	/** Builds the object of a node this matcher produced; owned by the matcher. */
	public MatchFactory handler = null;

	public Matcher2(TextBuffer3 name) {
		this.source = name;
		this.handler = null;
	}

	@Override
	public void releaseMembers() {
		if (this.source != null) {
			this.source.release();
			this.source = null;
		}
		if (this.handler != null) {
			this.handler.release();
			this.handler = null;
		}
	}

	public abstract boolean match(MatchContext ctx);

	/**
	 * Whether the matcher can succeed without reading a character. visited holds the groups being
	 * looked at, and a group met again answers revisit. A one-token matcher reads at least one
	 * character.
	 */
	public boolean matchAll(ObjectList visited, boolean revisit) {
		return false;
	}
}
