/*
 * Maps arrowhead length codes 0 to 2 to constants; fromValue returns the matching constant, or
 * msolineShortArrow when none matches, so a code of 3 yields a short arrow.
 */
package app.sheet;

public enum LineArrowLength {
	msolineShortArrow(0),
	msolineMediumLenArrow(1),
	msolineLongArrow(2);
	// Fields and methods
	public final int value;
	private LineArrowLength(int value) {
		this.value = value;
	}
	
	public static LineArrowLength fromValue(int value)
    {
	      LineArrowLength result = LineArrowLength.msolineShortArrow;
	      for (LineArrowLength x : LineArrowLength.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
