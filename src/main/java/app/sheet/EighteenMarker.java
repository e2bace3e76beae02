/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 18.
 */
package app.sheet;

final class EighteenMarker extends ExtendedCStringRecord {

	public EighteenMarker() {
		super(((byte)(0)), ((char)(18)));
	}
}
