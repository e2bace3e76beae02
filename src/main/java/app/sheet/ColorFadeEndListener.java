/*
 * When the color-fade animator ends, passes the stored view back to the owning ColorFadeAnimator's
 * finishView, which drops that view's map entry.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ColorFadeEndListener extends AnimatorListenerAdapter {

    private View view;
    private ColorFadeAnimator owner;

    ColorFadeEndListener(final ColorFadeAnimator parent,
            final ColorFadeAnimator owner, final View view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        this.owner.finishView(this.view);
    }
}
