/*
 * Maps line end decoration codes 0 to 7 to constants; fromValue returns the matching constant or
 * msolineNoEnd otherwise, so an unknown code such as 8 draws no end.
 */
package app.sheet;

public enum LineEndStyle {
	msolineNoEnd(0),
	msolineArrowEnd(1),
	msolineArrowStealthEnd(2),
	msolineArrowDiamondEnd(3),
	msolineArrowOvalEnd(4),
	msolineArrowOpenEnd(5),
	msolineArrowChevronEnd(6),
	msolineArrowDoubleChevronEnd(7);
	// Fields and methods
	public final int value;
	private LineEndStyle(int value) {
		this.value = value;
	}
	
	public static LineEndStyle fromValue(int value)
    {
	      LineEndStyle result = LineEndStyle.msolineNoEnd;
	      for (LineEndStyle x : LineEndStyle.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
