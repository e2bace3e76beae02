/*
 * When the animator ends, it tells the stored SplitTransitionView to finish by calling that view's
 * onFinish with itself and true.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SlideEndListener3 extends AnimatorListenerAdapter {
    private SplitTransitionView owner;

    SlideEndListener3(SplitTransitionView transition, SplitTransitionView transition2) {
        this.owner = transition2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SplitTransitionView transition = this.owner;
        transition.onFinish(transition, true);
    }
}
