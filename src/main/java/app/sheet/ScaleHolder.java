/*
 * Mutable box for the ViewPropertyAnimator that ScaleAnimator records per view; the byte
 * constructor argument is ignored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class ScaleHolder {
    public ViewPropertyAnimator animator;
    
    private ScaleHolder(final ScaleAnimator scaleAnimator) {
    }

    ScaleHolder(final ScaleAnimator scaleAnimator, final byte unused) {
        this(scaleAnimator);
    }
}
