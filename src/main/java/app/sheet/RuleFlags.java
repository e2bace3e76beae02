package app.sheet;

/**
 * How often an element of a GroupMatcher has to match (RepetitionNode).
 */
final class RuleFlags {

	/** Exactly once. */
	public static final int REQUIRED = 0;

	/** Once or not at all. */
	public static final int OPTIONAL = 1;

	/** Any number of times, none included. */
	public static final int ANY = 2;

	/** Once or more. */
	public static final int REPEATED = 3;

	private RuleFlags() {
	}
}
