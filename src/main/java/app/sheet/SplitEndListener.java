/*
 * Ends a split zoom. When the animator it is attached to finishes, it calls onFinish on the
 * transition passed as presentationEffect, with that transition and true.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SplitEndListener extends AnimatorListenerAdapter {
	private SplitZoomTransition owner;
	
	SplitEndListener(SplitZoomTransition transition, SplitZoomTransition presentationEffect) {
		owner = presentationEffect;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {	
		owner.onFinish(owner, true);
	}
}
