/*
 * Maps path escape codes 0x0000 to 0x0016 to constants, one constant per code with no gaps. The
 * value field is private and has no getter here, so only the enum's own code can read the number
 * back.
 */
package app.sheet;

// OfficeArt Path Escape Values
public enum PathEscape {
	msopathEscapeExtension(0x0000),
	msopathEscapeAngleEllipseTo(0x0001),
	msopathEscapeAngleEllipse(0x0002),
	msopathEscapeArcTo(0x0003),
	msopathEscapeArc(0x0004),
	msopathEscapeClockwiseArcTo(0x0005),
	msopathEscapeClockwiseArc(0x0006),
	msopathEscapeEllipticalQuadrantX(0x0007),
	msopathEscapeEllipticalQuadrantY(0x0008),
	msopathEscapeQuadraticBezier(0x0009),
	msopathEscapeNoFill(0x000A),
	msopathEscapeNoLine(0x000B),
	msopathEscapeAutoLine(0x000C),
	msopathEscapeAutoCurve(0x000D),
	msopathEscapeCornerLine(0x000E),
	msopathEscapeCornerCurve(0x000F),
	msopathEscapeSmoothLine(0x0010),
	msopathEscapeSmoothCurve(0x0011),
	msopathEscapeSymmetricLine(0x0012),
	msopathEscapeSymmetricCurve(0x0013),
	msopathEscapeFreeform(0x0014),
	msopathEscapeFillColor(0x0015),
	msopathEscapeLineColor(0x0016);
	// Fields and methods
	private final int value;

	private PathEscape(int value) {
		this.value = value;
	}
	
	/**
	 * Scans values() and returns the first match. Unknown codes fall back to
	 * msopathEscapeExtension, which is also the constant for 0x0000, so a result of
	 * msopathEscapeExtension does not show whether the input was 0 or, say, 0x0017.
	 */
	public static PathEscape fromValue(int value) {
		PathEscape result = PathEscape.msopathEscapeExtension;
		for (PathEscape x : PathEscape.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}
}
