package app.sheet;

/**
 * Where the text of a shape's text box sits vertically (top, middle or bottom), and whether the
 * text block is also centred horizontally. The codes follow the order of the drawing text anchor
 * values (top, middle, bottom, then their centred forms), and they are what a shape's text
 * layout stores in its record.
 */
public enum Fill {
	_etat_top(0),
	_etat_middle(1),
	_etat_bottom(2),
	_etat_top_centered(3),
	_etat_middle_centered(4),
	_etat_bottom_centered(5);

	public final int code;

	private Fill(int code) {
		this.code = code;
	}

	/**
	 * Inverse of code. Codes outside 0 to 5 fall back to _etat_top.
	 */
	public static Fill fromCode(int code) {
		for (Fill x : Fill.values()) {
			if (x.code == code) {
				return x;
			}
		}
		return Fill._etat_top;
	}
}
