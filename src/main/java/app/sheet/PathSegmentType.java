/*
 * Maps path segment codes 0 to 6 to constants; fromValue returns the matching constant or
 * msopathLineTo for any other code, such as 7.
 */
package app.sheet;

public enum PathSegmentType {
	msopathLineTo(0),
	msopathCurveTo(1),
	msopathMoveTo(2),
	msopathClose(3),
	msopathEnd(4),
	msopathEscape(5),
	msopathClientEscape(6);
	// Fields and methods
	private final int value;

	private PathSegmentType(int value) {
		this.value = value;
	}
	
	public static PathSegmentType fromValue(int value) {
		PathSegmentType result = PathSegmentType.msopathLineTo;
		for (PathSegmentType x : PathSegmentType.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}
}
