/*
 * Mutable box for the ViewPropertyAnimator that ScaleFadeAnimator records per view; the byte
 * constructor argument is ignored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class ScaleFadeHolder
{
    public ViewPropertyAnimator animator;
    
    private ScaleFadeHolder(final ScaleFadeAnimator scaleFadeAnimator) {
    }

    ScaleFadeHolder(final ScaleFadeAnimator scaleFadeAnimator, final byte unused) {
        this(scaleFadeAnimator);
    }
}
