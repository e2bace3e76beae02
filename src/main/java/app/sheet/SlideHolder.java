/*
 * Mutable box for the ViewPropertyAnimator that TranslateFadeAnimator records per view; the byte
 * constructor argument is ignored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class SlideHolder
{
    public ViewPropertyAnimator animator;
    
    private SlideHolder(final TranslateFadeAnimator translateFadeAnimator) {
    }

    SlideHolder(final TranslateFadeAnimator translateFadeAnimator, final byte unused) {
        this(translateFadeAnimator);
    }
}
