/*
 * Maps the integer codes 1 and 2 to enum constants and falls back to _transparent when no constant
 * matches.
 */
package app.sheet;

public enum BackgroundMode {
	_transparent(1), _opaque(2);

	private final int value;

	private BackgroundMode(int val) {
		value = val;
	}

	/**
	 * A linear scan over values(); an unknown code such as 0 or 3 returns _transparent, never
	 * null.
	 */
	public static BackgroundMode fromValue(int value) {
		BackgroundMode result = _transparent;

		BackgroundMode[] modes;
		int modesLength = (modes = values()).length;
		
		for (int i = 0; i < modesLength; i++) {
			BackgroundMode mode = modes[i];

			if (mode.value == value) {
				result = mode;
				break;
			}
		}

		return result;
	}
}
