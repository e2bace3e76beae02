/*
 * Listens for the end of the color pulse's value animator and hands the animated view back to its
 * owner's finishView, which drops that view's entry from the owner's map.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ColorEndListener extends AnimatorListenerAdapter
{
    private ColorPulseAnimator owner;
    private View target;
    
    ColorEndListener(final ColorPulseAnimator animator, final ColorPulseAnimator animator2, final View view) {
        this.owner = animator2;
        this.target = view;
    }
    
    @Override
    public final void onAnimationEnd(final Animator a) {
        this.owner.finishView(this.target);
    }
}
