/*
 * When the animator it listens to ends, including after a cancel, calls finishView on its
 * FlashAnimator with the stored view.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FlashEndListener extends AnimatorListenerAdapter {

    private FlashAnimator animator;
    private View view;

    FlashEndListener(FlashAnimator flashAnimator, FlashAnimator holder, View targetView) {
        animator = holder;
        view = targetView;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        this.animator.finishView(view);
    }


}
