/*
 * Fixes ExtendedCStringRecord to a zero byte and character code 17.
 */
package app.sheet;

final class CarriageMarker extends ExtendedCStringRecord {

	public CarriageMarker() {
		super(((byte)(0)), ((char)(17)));
	}
}
