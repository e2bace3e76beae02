package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valroro.notes.AnimatableFrameView;

/**
 * Listens to fade events and blends the fade colors.
 */
final class ColorFilterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AnimatableFrameView view = null;
	
	ColorFilterUpdateListener(ColorFadeTransition parent, AnimatableFrameView view) {
		this.view = view;
	}
	
	/**
	 * Updates the color filter during an animation.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		// A new filter is built every frame from the animated ARGB value. The parent argument is
		// not stored.
		int fadeColor = (Integer)animation.getAnimatedValue();
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(fadeColor, PorterDuff.Mode.DST);
		view.setDrawEffect(colorFilter, XferModes.screen, null);
		view.invalidate();
	}
	
}
