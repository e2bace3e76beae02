/*
 * When the cross-fade animator it is attached to ends, calls onFinish on the stored
 * CrossFadeTransition with itself as the effect and completion true.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CrossFadeEndListener extends AnimatorListenerAdapter {

	private CrossFadeTransition transition;

	CrossFadeEndListener(final CrossFadeTransition parent,
			final CrossFadeTransition transition) {
		super();
		this.transition = transition;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		this.transition.onFinish(this.transition, true);
	}
}
