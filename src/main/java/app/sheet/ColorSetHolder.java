/*
 * Mutable box holding the AnimatorSet that ColorPulseAnimator keeps per view; the byte constructor
 * argument is ignored.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class ColorSetHolder
{
    public AnimatorSet set;
    
    private ColorSetHolder(final ColorPulseAnimator colorPulseAnimator) {
    }

    ColorSetHolder(final ColorPulseAnimator colorPulseAnimator, final byte unused) {
        this(colorPulseAnimator);
    }
}
