package app.sheet;

/**
 * The forms of an AreaReference: a block between two corners (A1:C3), whole rows (2:5) or whole
 * columns (B:D); NONE marks a copy made from no area.
 */
public final class AreaType {

	public static final int NONE = 0;

	public static final int BOUNDED = 1;

	public static final int WHOLE_ROWS = 2;

	public static final int WHOLE_COLUMNS = 3;

	private AreaType() {
	}
}
