/*
 * Maps line end-cap codes 0 to 2 to constants; fromValue returns the matching constant, or
 * msolineEndCapRound for any other code, such as 5.
 */
package app.sheet;

public enum LineCapStyle {
	msolineEndCapRound(0),
	msolineEndCapSquare(1),
	msolineEndCapFlat(2);
	// Fields and methods
	public final int value;
	private LineCapStyle(int value) {
		this.value = value;
	}
	public static LineCapStyle fromValue(int value)
    {
	      LineCapStyle result = LineCapStyle.msolineEndCapRound;
	      for (LineCapStyle x : LineCapStyle.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
