/*
 * Maps fill-mode codes 1 and 2 to constants; fromValue falls back to _alternate, so 0 also reads
 * as _alternate.
 */
package app.sheet;

public enum PathFillMode {
	_alternate(1),
	_winding(2);
	
	private final int value;

	private PathFillMode(int value) {
		this.value = value;
	}

	public static PathFillMode fromValue(int value) {
		PathFillMode result = PathFillMode._alternate;
		for (PathFillMode x : PathFillMode.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}

}
