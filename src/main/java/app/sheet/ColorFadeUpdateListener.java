/*
 * Animator update listener for the second color-fade phase. On each frame it takes the
 * interpolated ARGB color and installs a color filter built from it as the frame view's draw
 * effect, together with XferModes.screen, then invalidates the view.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valroro.notes.AnimatableFrameView;

final class ColorFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AnimatableFrameView view = null;
	
	ColorFadeUpdateListener(ColorFadeTransition parent, AnimatableFrameView view) {
		this.view = view;
	}
	
	/**
	 * Updates the color filter during an animation.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		int fadeColor = (Integer)animation.getAnimatedValue();
		// A new filter is built on every frame because the color changes each time; the clip
		// rectangle passed on is always null.
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(fadeColor, PorterDuff.Mode.DST);
		view.setDrawEffect(colorFilter, XferModes.screen, null);
		view.invalidate();
	}
	
}
