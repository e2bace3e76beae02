/*
 * Animator listener for ScaleFadeTransition that calls the transition's finishView for its stored
 * view when the animator ends.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ScaleEndListener extends AnimatorListenerAdapter {
	
	private ScaleFadeTransition transition = null;
	private View viewObj = null;
	
	ScaleEndListener(ScaleFadeTransition transition, View viewObj) {
		this.transition = transition;
		this.viewObj = viewObj;
	}
	
	/**
	 * Runs once the float reaches 0.25 or the animator is ended early.
	 */
	public void onAnimationEnd(Animator animation) {
		transition.finishView(viewObj);
	}
	
}
