/*
 * After a fixed 4000 ms countdown, onFinish fades the owner's renderer to alpha 0 over 500 ms and
 * hands the end of the fade to FadeOutListener.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class FadeOutTimer extends FixedRateTimer {

	final SelectionPopupController owner;

	FadeOutTimer(SelectionPopupController owner, long millisInFuture, long countdownInterval) {

		super(4000L, 4000L);
		this.owner = owner;
	}

	@Override
	public final void onFinish() {

		SelectionPopupController controller = this.owner;
		ViewPropertyAnimator animator = controller.renderer.animate();
		animator.setDuration(500L);
		animator.alpha(0.0f);
		animator.setListener(new FadeOutListener(this));
		animator.start();

	}

}
