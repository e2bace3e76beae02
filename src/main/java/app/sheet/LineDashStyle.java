/*
 * Maps dash style codes 0 to 10 to constants.
 */
package app.sheet;

public enum LineDashStyle {
	msolineSolid(0),
	msolineDashSys(1),
	msolineDotSys(2),
	msolineDashDotSys(3),
	msolineDashDotDotSys(4),
	msolineDotGEL(5),
	msolineDashGEL(6),
	msolineLongDashGEL(7),
	msolineDashDotGEL(8),
	msolineLongDashDotGEL(9),
	msolineLongDashDotDotGEL(10);
	// Fields and methods
	public final int value;
	private LineDashStyle(int value) {
		this.value = value;
	}
	
	/**
	 * Scans values() in order and stops at the first constant whose code equals the argument; any
	 * other code, for example 11 or -1, falls back to msolineSolid.
	 */
	public static LineDashStyle fromValue(int value)
    {
	      LineDashStyle result = LineDashStyle.msolineSolid;
	      for (LineDashStyle x : LineDashStyle.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
