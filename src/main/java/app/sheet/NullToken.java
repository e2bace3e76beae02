/*
 * Fixes CStringRecord2 to a zero byte and character code 0.
 */
package app.sheet;

final class NullToken extends CStringRecord2 {

	public NullToken() {
		super(((byte)(0)), ((char)(0)));
	}
}
