/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 9.
 */
package app.sheet;

final class TabMarker extends ExtendedCStringRecord {

	public TabMarker() {
		super(((byte)(0)), ((char)(9)));
	}
}
