/*
 * Calls finishView on the owning SlideCurtainEffect for its view when the animator it is attached
 * to ends; the first constructor argument is not kept.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SlideEndListener2 extends AnimatorListenerAdapter
{
    private SlideCurtainEffect owner;
    private View view;
    
    SlideEndListener2(final SlideCurtainEffect slideCurtainEffect, final SlideCurtainEffect owner, final View view) {
        super();
        this.owner = owner;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.finishView(this.view);
    }
}
