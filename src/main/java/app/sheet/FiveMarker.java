/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 5.
 */
package app.sheet;

final class FiveMarker extends ExtendedCStringRecord {

	public FiveMarker() {
		super(((byte)(0)), ((char)(5)));
	}
}
