/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 2.
 */
package app.sheet;

final class TwoMarker extends ExtendedCStringRecord {

	public TwoMarker() {
		super(((byte)(0)), ((char)(2)));
	}
}
