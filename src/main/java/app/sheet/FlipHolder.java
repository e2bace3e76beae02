/*
 * Mutable box for the ViewPropertyAnimator that FlipScaleAnimator records per view; the byte
 * constructor argument is ignored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class FlipHolder
{
    public ViewPropertyAnimator animator;
    
    private FlipHolder(final FlipScaleAnimator flipScaleAnimator) {
    }

    FlipHolder(final FlipScaleAnimator flipScaleAnimator, final byte unused) {
        this(flipScaleAnimator);
    }
}
