/*
 * Mutable box for the ViewPropertyAnimator that FadeAnimator2 records per view; the byte
 * constructor argument is ignored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class FadeHolder
{
    public ViewPropertyAnimator animator;
    
    private FadeHolder(final FadeAnimator2 fadeAnimator2) {
    }

    FadeHolder(final FadeAnimator2 fadeAnimator2, final byte unused) {
        this(fadeAnimator2);
    }
}
