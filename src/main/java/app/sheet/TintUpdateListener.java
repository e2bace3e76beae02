/*
 * Turns each animated color into a SRC_ATOP color filter and hands it, with multiply blending and
 * the given bounds, to the frame view, then redraws it.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class TintUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private Rect bounds;
	private AnimatableFrameView view;

	TintUpdateListener(ColorPulseTransition outerClass, AnimatableFrameView view, Rect bounds) {
		this.view = view;
		// ColorPulseTransition passes null here.
		this.bounds = bounds;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		int color = (Integer) valueAnimator.getAnimatedValue();

		PorterDuffColorFilter porterDuff = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		view.setDrawEffect(porterDuff, XferModes.multiply, bounds);
		// Invalidating makes the updated tint appear on the next frame.
		view.invalidate();
	}
}
