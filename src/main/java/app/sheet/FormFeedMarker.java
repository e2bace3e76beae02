/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 12.
 */
package app.sheet;

final class FormFeedMarker extends ExtendedCStringRecord {

	public FormFeedMarker() {
		super(((byte)(0)), ((char)(12)));
	}
}
