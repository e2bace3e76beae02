/*
 * Converts connector style codes 0 to 3 into constants; fromValue walks values() in order and
 * falls back to msocxstyleStraight, so an unknown code such as 7 is treated as straight.
 */
package app.sheet;

public enum ConnectorStyle {
	msocxstyleStraight(0),
	msocxstyleBent(1),
	msocxstyleCurved(2),
	msocxstyleNone(3);
	// Fields and methods
	public final int value;
	private ConnectorStyle(int value) {
		this.value = value;
	}
	public static ConnectorStyle fromValue(int value)
    {
	      ConnectorStyle result = ConnectorStyle.msocxstyleStraight;
	      for (ConnectorStyle x : ConnectorStyle.values())
	      {
	            if (x.value == value) {
	                  result = x;
	                  break;
	            }
	      }
	      return result;
	}
}
