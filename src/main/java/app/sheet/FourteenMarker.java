/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 14.
 */
package app.sheet;

final class FourteenMarker extends ExtendedCStringRecord {

	public FourteenMarker() {
		super(((byte)(0)), ((char)(14)));
	}
}
