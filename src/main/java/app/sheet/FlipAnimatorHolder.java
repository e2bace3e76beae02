/*
 * Holds the property animator that FlipTransition3 started for one view, so it can be cancelled
 * later.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class FlipAnimatorHolder {
    public ViewPropertyAnimator animator;

    private FlipAnimatorHolder() {
    }

    FlipAnimatorHolder(FlipTransition3 flipTransition3, byte b) {
        this();
    }
}
