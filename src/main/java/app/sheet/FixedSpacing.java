/*
 * Invisible measure 11 wide with no height or depth, so it only adds horizontal space.
 */
package app.sheet;

public final class FixedSpacing extends Measure {

	public FixedSpacing() {
	}


	@Override
	public final float getWidth() {

		return ((float)11);
	}


	@Override
	public final float getHeight() {
		return (0.0f);
	}


	@Override
	public final float getDepth() {
		return (0.0f);
	}


	@Override
	public final boolean isVisible() {
		return (false);
	}

}
