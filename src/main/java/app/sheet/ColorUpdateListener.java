/*
 * Applies each frame's interpolated color to the view as a draw effect and invalidates the view so
 * the new tint is drawn.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	private AnimatableFrameView view;
	private Rect bounds;
	
	ColorUpdateListener(final ColorPulseAnimator colorPulse, final AnimatableFrameView view, final Rect bounds) {
		this.view = view;
		this.bounds = bounds;
	}
	
	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final int intValue = (int) valueAnimator.getAnimatedValue();
		// SRC_IN paints the filter color only where the drawn content has alpha, so the content's
		// shape takes a solid tint.
		final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(intValue, PorterDuff.Mode.SRC_IN);
		this.view.setDrawEffect(colorFilter, XferModes.overlay, this.bounds);
		this.view.invalidate();
	}
}
