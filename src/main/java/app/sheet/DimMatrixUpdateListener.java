/*
 * Animator update listener that turns DimTransition's animated float into a
 * ColorMatrixColorFilter. It scales the red and green channels by that value, leaves blue and
 * alpha unchanged, and sets the result as the view's draw effect with the given clip rectangle.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class DimMatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AnimatableFrameView view = null;
	
	private Rect clipRect = null;
	
	DimMatrixUpdateListener(DimTransition parent, AnimatableFrameView view, Rect clipRect) {
		this.view = view;
		this.clipRect = clipRect;
	}
	
	/**
	 * Updates the matrix during an animation.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (Float)animation.getAnimatedValue();
		ColorMatrix colorMatrix = new ColorMatrix();
		// With the value at 0.85, the red and green channels are drawn at 85 percent and blue and
		// alpha at full strength.
		colorMatrix.setScale(value, value, 1, 1);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		view.setDrawEffect(colorFilter, null, clipRect);
		view.invalidate();
	}
	
}
