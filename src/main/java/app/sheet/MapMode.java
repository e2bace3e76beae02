/*
 * Maps mapping-mode codes 1 to 8 to constants.
 */
package app.sheet;

/**
 * Specifies all the possible mapping modes.
 */
public enum MapMode {
	_mm_text(0x00000001),
	_mm_lometric(0x00000002),
	_mm_himetric(0x00000003),
	_mm_loenglish(0x00000004),
	_mm_hienglish(0x00000005),
	_mm_twips(0x00000006),
	_mm_isotropic(0x00000007),
	_mm_anisotropic(0x00000008);
	// Fields and methods
	private final int value;

	private MapMode(int value) {
		this.value = value;
	}

	/**
	 * Returns the constant whose code matches, else _mm_text; code 0 has no constant, so
	 * fromValue(0) also yields _mm_text.
	 */
	public static MapMode fromValue(int value) {
		MapMode result = MapMode._mm_text;
		for (MapMode x : MapMode.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}
	
	
}
