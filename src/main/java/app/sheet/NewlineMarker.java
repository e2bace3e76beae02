/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 10.
 */
package app.sheet;

final class NewlineMarker extends ExtendedCStringRecord {

	public NewlineMarker() {
		super(((byte)(0)), ((char)(10)));
	}
}
