/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 13.
 */
package app.sheet;

final class ThirteenMarker extends ExtendedCStringRecord {

	public ThirteenMarker() {
		super(((byte)(0)), ((char)(13)));
	}
}
