package app.sheet;

public enum ArrowType {
	_as_none(0), // < no arrow, the default 
	_as_arrow(1), // < a major arrow shape 
	_as_stealth(2), // < a major arrow, but curved 
	_as_diamond(3), // < a rhombus shape, slightly reminiscent of the center divider in chess 
	_as_oval(4), // < ellipse, or donut 
	_as_line(5), // < small, sharp barbs 
	_as_triangle(6); // < a small, filled arrow

	/**
	 * Numeric code for each arrow; fromValue searches by this code.
	 */
	public final int value;
	ArrowType(int value) {
		this.value = value;
	}

	/**
	 * Linear scan. Any code not listed maps to _as_none.
	 */
	public static ArrowType fromValue(int value) {
		ArrowType result = ArrowType._as_none;
		for (final ArrowType v : values()) {
			if (v.value == value) {
				result = v;
				break;
			}
		}

		return result;
	}
}
