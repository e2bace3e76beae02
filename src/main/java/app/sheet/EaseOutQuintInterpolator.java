/*
 * Maps t in 0..1 to (t-1)^5+1, starting fast and slowing toward 1; e.g. 0.5 gives 0.96875.
 */
package app.sheet;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out curve.
 */
public final class EaseOutQuintInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float t) {
		t--;

		return (t * t * t * t * t + 1.0F);
	}
}
