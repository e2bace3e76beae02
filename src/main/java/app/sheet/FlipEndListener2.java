/*
 * Animator listener that reports the end of its animation back to the flip transition it holds.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FlipEndListener2 extends AnimatorListenerAdapter {
    private FlipTransition2 flip;

    FlipEndListener2(FlipTransition2 owner, FlipTransition2 host) {
        this.flip = (host);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Passes true as the canceled argument even on a normal end; FlipTransition2.onFinish does
        // not read it.
        this.flip.onFinish(this.flip, true);
    }
}
