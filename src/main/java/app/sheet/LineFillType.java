/*
 * Maps line fill codes 0 to 2 to constants; fromValue falls back to msolineSolidType for any other
 * code, such as 3.
 */
package app.sheet;

public enum LineFillType {
	msolineSolidType(0),
	msolinePattern(1),
	msolineTexture(2);
	// Fields and methods
	private final int value;
	private LineFillType(int value) {
		this.value = value;
	}
	public static LineFillType fromValue(int value) {
		LineFillType result = LineFillType.msolineSolidType;
		for (LineFillType x : LineFillType.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}
}
