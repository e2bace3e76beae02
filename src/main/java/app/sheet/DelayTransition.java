/*
 * Overrides only the default flags, returning 64; otherwise behaves as BaseTransition.
 */
package app.sheet;

public class DelayTransition extends BaseTransition {
	@Override
	public int getDefaultFlags() {
		return 64;
	}
}
