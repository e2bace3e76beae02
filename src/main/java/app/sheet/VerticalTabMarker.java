/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 11.
 */
package app.sheet;

final class VerticalTabMarker extends ExtendedCStringRecord {

	public VerticalTabMarker() {
		super(((byte)(0)), ((char)(11)));
	}
}
