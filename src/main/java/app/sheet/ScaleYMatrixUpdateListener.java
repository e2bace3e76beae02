/*
 * Animator update listener for ScaleYTransition. It scales the green and blue channels by the
 * animated float, keeps red and alpha, and sets the resulting filter as the view's draw effect
 * with the given clip rectangle.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class ScaleYMatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AnimatableFrameView view = null;
	
	private Rect clipRect = null;
	
	ScaleYMatrixUpdateListener(ScaleYTransition parent, AnimatableFrameView view, Rect clipRect) {
		this.view = view;
		this.clipRect = clipRect;
	}
	
	/**
	 * Updates the matrix during an animation.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		float yValue = (Float)animation.getAnimatedValue();
		ColorMatrix colorMatrix = new ColorMatrix();
		// With an animated value of 0.25, green and blue are at a quarter strength and red and
		// alpha are unchanged.
		colorMatrix.setScale(1, yValue, yValue, 1);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		view.setDrawEffect(colorFilter, null, clipRect);
		view.invalidate();
	}
	
}
