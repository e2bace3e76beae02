/*
 * Finishes the fade that FadeOutTimer starts: at animation end it restores the renderer's full
 * opacity and dismisses its popup, so a later showing is not transparent; a null renderer is
 * skipped.
 */
package app.sheet;

import android.animation.Animator;

final class FadeOutListener implements Animator.AnimatorListener {

	private FadeOutTimer timer;

	FadeOutListener(FadeOutTimer timer) {

		this.timer = timer;
	}

	public final void onAnimationStart(Animator animation) {
	}

	public final void onAnimationEnd(Animator animation) {

		SelectionHandleView renderer = this.timer.owner.renderer;
		if(renderer != null) {

			this.timer.owner.renderer.setAlpha(1.0f);
			this.timer.owner.renderer.popup.dismiss();
		}
	}

	public final void onAnimationCancel(Animator animation) {
	}

	public final void onAnimationRepeat(Animator animation) {
	}

}
