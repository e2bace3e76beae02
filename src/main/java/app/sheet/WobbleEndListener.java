/*
 * Listens on the last rotation of WobbleTransition's set and, when it ends, runs the owner's
 * finishView for the view. This is needed because createAnimation returns no animator for
 * animateView to attach a callback to.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WobbleEndListener extends AnimatorListenerAdapter {
    private WobbleTransition owner;
    private View view;

    WobbleEndListener(WobbleTransition wobbleTransition, WobbleTransition wobbleTransition2, View view2) {
        this.owner = wobbleTransition2;
        this.view = view2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        WobbleTransition wobbleTransition = this.owner;
        View view2 = this.view;
        wobbleTransition.finishView(view2);
    }
}
