package app.sheet;

/**
 * The forms of an AreaReference: a block between two corners (A1:C3), the whole rows of a span of
 * columns (WHOLE_ROWS, B:D) or the whole columns of a span of rows (WHOLE_COLUMNS, 2:5); NONE
 * marks a copy made from no area.
 */
public final class AreaType {

	public static final int NONE = 0;

	public static final int BOUNDED = 1;

	public static final int WHOLE_ROWS = 2;

	public static final int WHOLE_COLUMNS = 3;

	private AreaType() {
	}
}
