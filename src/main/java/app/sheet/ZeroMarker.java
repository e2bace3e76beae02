/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 1.
 */
package app.sheet;

final class ZeroMarker extends ExtendedCStringRecord {

	public ZeroMarker() {
		super(((byte)(0)), ((char)(1)));
	}
}
