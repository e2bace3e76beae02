/*
 * Per-view record of the ViewPropertyAnimator that SlideAnimator configured, kept for
 * cancellation.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class SlideAnimatorHolder {

    public ViewPropertyAnimator animator;

    SlideAnimatorHolder() {
        this.animator = null;
    }
}
