/*
 * Invisible measure 0.01 inch wide, converted to points, with no height or depth, giving a
 * near-zero horizontal gap.
 */
package app.sheet;

public final class HairlineMetrics extends Measure {

	public HairlineMetrics() {
	}

	@Override
	public final float getWidth() {

		return (GraphicsUtils.inchesToPoints(0.01000000f));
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
