/*
 * Fixes CStringRecord2 to a zero byte and character code 4.
 */
package app.sheet;

final class FourMarker extends CStringRecord2 {

	public FourMarker() {
		super(((byte)(0)), ((char)(4)));
	}
}
