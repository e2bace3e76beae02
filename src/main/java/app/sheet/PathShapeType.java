/*
 * Maps path shape codes 0 to 4 to constants; fromValue falls back to msoshapeLines for other
 * codes, and value is package-private so app.sheet classes can read it.
 */
package app.sheet;

// OfficeArt path shape types
public enum PathShapeType {
	msoshapeLines(0),
	msoshapeLinesClosed(1),
	msoshapeCurves(2),
	msoshapeCurvesClosed(3),
	msoshapeComplex(4);

	final int value;

	private PathShapeType(int value) {
		this.value = value;
	}

	public static PathShapeType fromValue(int value) {
		PathShapeType result = PathShapeType.msoshapeLines;
		for (PathShapeType x : PathShapeType.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}
}
