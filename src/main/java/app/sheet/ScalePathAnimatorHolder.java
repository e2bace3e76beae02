/*
 * Per-view record of the AnimationSet that ScalePathAnimator started, kept for cancellation.
 */
package app.sheet;

import android.view.animation.AnimationSet;

final class ScalePathAnimatorHolder {

    public AnimationSet animationSet;

    ScalePathAnimatorHolder() {
        this.animationSet = null;
    }
}
