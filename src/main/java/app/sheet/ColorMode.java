/*
 * Decodes integer color-mode codes 0 to 10 into constants; fromValue returns the matching constant
 * or msobwColor when none matches, so an out-of-range code such as 11 reads as msobwColor.
 */
package app.sheet;

public enum ColorMode {
	msobwColor(0),
	msobwAutomatic(1),
	msobwGrayScale(2),
	msobwLightGrayScale(3),
	msobwInverseGray(4),
	msobwGrayOutline(5),
	msobwBlackTextLine(6),
	msobwHighContrast(7),
	msobwBlack(8),
	msobwWhite(9),
	msobwDontShow(10);
	// Fields and methods
	private final int value;

	private ColorMode(int value) {
		this.value = value;
	}

	public static ColorMode fromValue(int value) {
		ColorMode result = ColorMode.msobwColor;
		for (ColorMode x : ColorMode.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}	

}
