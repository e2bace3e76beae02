/*
 * Calls finishView on the owning effect for its view when the animator it is attached to ends; the
 * first constructor argument is not kept.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PulseEndListener extends AnimatorListenerAdapter
{
    private PulseEffect owner;
    private View view;
    
    PulseEndListener(final PulseEffect pulseEffect, final PulseEffect owner, final View view) {
        super();
        this.owner = owner;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.finishView(this.view);
    }
}
