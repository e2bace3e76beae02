/*
 * Maps arrowhead width codes 0 to 2 to constants; fromValue returns the matching constant, or
 * msolineNarrowArrow when none matches, so a code of 3 yields a narrow arrow.
 */
package app.sheet;

public enum LineArrowWidth {
	msolineNarrowArrow(0),
	msolineMediumWidthArrow(1),
	msolineWideArrow(2);
	// Fields and methods
	public final int value;
	private LineArrowWidth(int value) {
		this.value = value;
	}
	
	public static LineArrowWidth fromValue(int value)
    {
	      LineArrowWidth result = LineArrowWidth.msolineNarrowArrow;
	      for (LineArrowWidth x : LineArrowWidth.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
