/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 20.
 */
package app.sheet;

final class TwentyMarker extends ExtendedCStringRecord {

	public TwentyMarker() {
		super(((byte)(0)), ((char)(20)));
	}
}
