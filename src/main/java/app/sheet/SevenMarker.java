/*
 * Fixes CStringRecord2 to a zero byte and character code 7.
 */
package app.sheet;

final class SevenMarker extends CStringRecord2 {

	public SevenMarker() {
		super(((byte)(0)), ((char)(7)));
	}
}
