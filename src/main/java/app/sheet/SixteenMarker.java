/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 16.
 */
package app.sheet;

final class SixteenMarker extends ExtendedCStringRecord {

	public SixteenMarker() {
		super(((byte)(0)), ((char)(16)));
	}
}
