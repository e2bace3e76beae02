/*
 * Animator update listener for ScaleFadeTransition. It builds a ColorMatrix that scales the red
 * and blue channels by the animated float while keeping green and alpha, and sets the filter as
 * the view's draw effect with the given clip rectangle.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

/**
 * Listens to scale events
 */
final class ScaleMatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AnimatableFrameView view = null;
	
	private Rect clipRect = null;
	
	ScaleMatrixUpdateListener(ScaleFadeTransition parent, AnimatableFrameView view, Rect clipRect) {
		this.view = view;
		this.clipRect = clipRect;
	}
	
	/**
	 * Updates the matrix during an animation.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		float xValue = (Float)animation.getAnimatedValue();
		ColorMatrix colorMatrix = new ColorMatrix();
		// With an animated value of 0.625, red and blue are drawn at 62.5 percent and green and
		// alpha at full strength.
		colorMatrix.setScale(xValue, 1, xValue, 1);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		view.setDrawEffect(colorFilter, null, clipRect);
		view.invalidate();
	}
	
}
