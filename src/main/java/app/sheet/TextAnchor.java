/*
 * Maps text anchor codes 0 to 9 to constants.
 */
package app.sheet;

public enum TextAnchor {
	msoanchorTop(0),
	msoanchorMiddle(1),
	msoanchorBottom(2),
	msoanchorTopCentered(3),
	msoanchorMiddleCentered(4),
	msoanchorBottomCentered(5),
	msoanchorTopBaseline(6),
	msoanchorBottomBaseline(7),
	msoanchorTopCenteredBaseline(8),
	msoanchorBottomCenteredBaseline(9);
	// Fields and methods
	public final int value;
	private TextAnchor(int value) {
		this.value = value;
	}
	/**
	 * Returns the first constant whose value matches; any code outside 0 to 9, for example 10,
	 * falls back to msoanchorTop, the same result as code 0.
	 */
	public static TextAnchor fromValue(int value)
    {
	      TextAnchor result = TextAnchor.msoanchorTop;
	      for (TextAnchor x : TextAnchor.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
