/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 19.
 */
package app.sheet;

final class ReturnMarker extends ExtendedCStringRecord {

	public ReturnMarker() {
		super(((byte)(0)), ((char)(19)));
	}
}
