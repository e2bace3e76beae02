/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 15.
 */
package app.sheet;

final class FifteenMarker extends ExtendedCStringRecord {

	public FifteenMarker() {
		super(((byte)(0)), ((char)(15)));
	}
}
