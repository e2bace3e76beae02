package app.sheet;

/**
 * Where a data bar puts its axis: where zero falls in the range (DEFAULT, automatic), in the
 * middle of the cell (MIDDLE), or nowhere, all bars starting at the left (NONE). The values count
 * from 1 (ValueTypeSwitchMap2 reads modeCases[mode - 1]).
 */
final class PatternIds {

	public static final int DEFAULT = 1;

	public static final int MIDDLE = 2;

	public static final int NONE = 3;

	private static final int[] ALL = { DEFAULT, MIDDLE, NONE };

	private PatternIds() {
	}

	/**
	 * Every mode, in value order; the caller gets its own copy.
	 */
	public static int[] values() {
		return ALL.clone();
	}
}
