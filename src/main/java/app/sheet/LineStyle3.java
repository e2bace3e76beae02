package app.sheet;

/**
 * Dash style of a shape's outline. The constants stand in the order of the border style buttons
 * after "none" (solid, square dots, dash, long dash, round dots), so fromIndex maps a button index
 * less one onto its style; code is the value stored in the binary shape style.
 */
public enum LineStyle3 {
	_ls_solid(0),
	_ls_dotted(1),
	_ls_dashed(2),
	_ls_dashed_long(3),
	_ls_dotted_round(4);

	public final int code;

	private LineStyle3(int code) {
		this.code = code;
	}

	/**
	 * The style at index in the button order (0 is solid).
	 */
	public static LineStyle3 fromIndex(int index) {
		return LineStyle3.values()[index];
	}

	/**
	 * Codes that name no style return _ls_solid.
	 */
	public static LineStyle3 fromValue(int value) {
		LineStyle3 result = LineStyle3._ls_solid;
		for (LineStyle3 x : LineStyle3.values()) {
			if (x.code == value) {
				result = x;
				break;
			}
		}
		return result;
	}
}
