/*
 * Animator listener for DimTransition that hands its stored view back to the transition's
 * finishView when the dim animator ends.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DimEndListener extends AnimatorListenerAdapter {
	
	private DimTransition transition = null;
	private View viewObj = null;
	
	DimEndListener(DimTransition transition, View viewObj) {
		this.transition = transition;
		this.viewObj = viewObj;
	}
	
	/**
	 * Fires for the single animator, so finishing happens once the float reaches 0.85 or the
	 * animator is ended early.
	 */
	public void onAnimationEnd(Animator animation) {
		transition.finishView(viewObj);
	}
	
}
