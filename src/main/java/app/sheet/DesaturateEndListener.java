/*
 * When the desaturation animator ends, gives the stored view back to the owning
 * DesaturateAnimator's finishView, which removes that view's map entry.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DesaturateEndListener extends AnimatorListenerAdapter {

    private View view;
    private DesaturateAnimator owner;

    DesaturateEndListener(final DesaturateAnimator parent,
            final DesaturateAnimator owner, final View view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        this.owner.finishView(this.view);
    }
}
