/*
 * Fixes CStringRecord2 to a zero byte and character code 6.
 */
package app.sheet;

final class SixMarker extends CStringRecord2 {

	public SixMarker() {
		super(((byte)(0)), ((char)(6)));
	}
}
