/*
 * Animator listener for ColorFadeTransition's second phase. When that phase ends it removes the
 * draw effect from the frame view and then lets the transition finish the view.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.valroro.notes.AnimatableFrameView;

final class FadeEndListener extends AnimatorListenerAdapter {
	
	private AnimatableFrameView view = null;
	private ColorFadeTransition transition = null;
	private View viewObj = null;
	
	FadeEndListener(AnimatableFrameView view, ColorFadeTransition transition, View viewObj) {
		this.view = view;
		this.transition = transition;
		this.viewObj = viewObj;
	}
	
	public void onAnimationEnd(Animator animation) {
		// Clears the filter first so the view is not left tinted once finishView runs.
		view.setDrawEffect(null, null, null);
		transition.finishView(viewObj);
	}
	
}
