/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 8.
 */
package app.sheet;

final class BackspaceMarker extends ExtendedCStringRecord {

	public BackspaceMarker() {
		super(((byte)(0)), ((char)(8)));
	}
}
