/*
 * Calls finishView on its ColorPulseTransition when the tint animation ends, so the view's stored
 * animator set is removed.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TintEndListener extends AnimatorListenerAdapter {
	private ColorPulseTransition owner;
	private View view;

	TintEndListener(ColorPulseTransition outerClass, View view) {
		super();
		this.owner = outerClass;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		owner.finishView(view);
	}
}
