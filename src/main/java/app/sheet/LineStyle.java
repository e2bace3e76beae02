package app.sheet;

public enum LineStyle {
	msolineSimple(0),    //A simple line
    msolineDouble(1),    //A double line
    msolineThickThin(2),
    msolineThinThick(3),
    msolineTriple(4);    //A triple line
	// Fields and methods
	private final int value;
	private LineStyle(int value) {
		this.value = value;
	}

	/**
	 * Codes outside 0 to 4 return msolineSimple, the same constant as code 0.
	 */
	public static LineStyle fromValue(int value) {
		LineStyle result = LineStyle.msolineSimple;
		for (LineStyle x : LineStyle.values()) {
			if (x.value == value) {
				result = x;
				break;
			}
		}
		return result;
	}

}
