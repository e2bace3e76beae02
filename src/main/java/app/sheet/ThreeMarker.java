/*
 * Fixes CStringRecord2 to a zero byte and character code 3.
 */
package app.sheet;

final class ThreeMarker extends CStringRecord2 {

	public ThreeMarker() {
		super(((byte)(0)), ((char)(3)));
	}
}
