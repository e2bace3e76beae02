package app.sheet;

/**
 * The six kinds that SwitchMaps9's format-kind table tells apart. A kind's value minus one is its
 * slot in that table, which is sized from values().
 */
final class FormatKind {
	public static final int FIRST = 1;
	public static final int SECOND = 2;
	public static final int THIRD = 3;
	public static final int FOURTH = 4;
	public static final int FIFTH = 5;
	public static final int SIXTH = 6;

	private FormatKind() {
	}

	/**
	 * Every kind, in value order.
	 */
	public static int[] values() {
		return new int[] { FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH };
	}
}
