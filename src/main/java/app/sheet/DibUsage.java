/*
 * Maps the integer codes 0, 1 and 2 to constants; fromValue scans values() and returns
 * _dib_rgb_colors for any unmatched code, never null.
 */
package app.sheet;

public enum DibUsage {
	_dib_rgb_colors(0),
	_dib_pal_colors(1),
	_dib_pal_indices(2);

	private final int value;

	private DibUsage(int val) {
		value = val;
	}

	public static DibUsage fromValue(int value) {
		DibUsage result = _dib_rgb_colors;

		DibUsage[] modes;
		int modesLength = (modes = values()).length;
		
		for (int i = 0; i < modesLength; i++) {
			DibUsage mode = modes[i];

			if (mode.value == value) {
				result = mode;
				break;
			}
		}

		return result;
	}
}
