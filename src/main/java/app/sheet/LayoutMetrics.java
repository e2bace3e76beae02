/*
 * Reuses SplitZoomTransition, but reports the fixed values 48 from getFlags and 512 from
 * getDefaultFlags.
 */
package app.sheet;

public final class LayoutMetrics extends SplitZoomTransition {

	public LayoutMetrics() {
		super();
	}

	@Override
	public final int getFlags() {
		return 48;
	}

	@Override
	public final int getDefaultFlags() {
		return 512;
	}
}
