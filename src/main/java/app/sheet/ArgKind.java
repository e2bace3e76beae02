package app.sheet;

/**
 * How SpreadsheetFunction.evaluate hands an argument to a function (argMode, argModeFor).
 */
public final class ArgKind
{
	/** A single value: a one-cell area gives its cell, a larger area the function's error. */
	public static final int VALUE = 0;

	/** Areas and arrays are passed through as they are, for functions that walk them. */
	public static final int REFERENCE = 1;

	/**
	 * A single value, a larger area is intersected with the evaluating cell's row (one-column
	 * areas) or column (one-row areas).
	 */
	public static final int STRICT_INTERSECTION = 2;

	private ArgKind()
	{
	}
}
