/*
 * Mutable box for the AnimationSet that SpinFadeAnimator records per view; the byte constructor
 * argument is ignored.
 */
package app.sheet;

import android.view.animation.AnimationSet;

final class SpinHolder
{
    public AnimationSet set;
    
    private SpinHolder(final SpinFadeAnimator spinFadeAnimator) {
    }

    SpinHolder(final SpinFadeAnimator spinFadeAnimator, final byte unused) {
        this(spinFadeAnimator);
    }
}
