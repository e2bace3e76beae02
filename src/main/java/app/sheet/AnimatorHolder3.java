/*
 * Holds the ViewPropertyAnimator that ScaleAnimationTransition creates for one view; the owner
 * argument is never stored.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class AnimatorHolder3 {
    public ViewPropertyAnimator animator;

    private AnimatorHolder3(ScaleAnimationTransition owner) {
    }

    AnimatorHolder3(ScaleAnimationTransition owner, byte marker) {
        this(owner);
    }
}
