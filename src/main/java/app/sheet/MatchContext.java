package app.sheet;

/**
 * What a matcher works with: the input, the parse-tree node it fills in (result), whether it may
 * skip spaces before its first character (repeatable), and whether the match must reach the end of
 * the input (status _true). The context holds no references of its own; its creator releases the
 * input, the trace list and the result.
 */
final class MatchContext extends RefCountedObject {

	public InputCursor input = null;

	/** Entries a caller collects while matching; the matchers leave it as it is. */
	public ObjectList trace = null;

	public MatchState result = null;

	/**
	 * _true: the match has to end at the end of the input (trailing spaces aside). Any other value
	 * sets no such condition.
	 */
	public TriState status = TriState._invalid_bool;

	/** Whether spaces and tabs before the first character are skipped. */
	public boolean repeatable = false;

	public MatchContext(InputCursor input, ObjectList trace, MatchState result, TriState status, boolean repeatable) {
		this.input = input;
		this.trace = trace;
		this.result = result;
		this.status = status;
		this.repeatable = repeatable;
	}

	/**
	 * A context for a sub-match with the same input, trace, result, status and repeatable.
	 */
	public MatchContext(MatchContext other) {
		this.input = other.input;
		this.trace = other.trace;
		this.result = other.result;
		this.status = other.status;
		this.repeatable = other.repeatable;
	}
}
