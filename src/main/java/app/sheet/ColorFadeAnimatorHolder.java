/*
 * Per-view record of the AnimatorSet that ColorFadeAnimator started, kept so it can be cancelled.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class ColorFadeAnimatorHolder {

    public AnimatorSet animatorSet;

    ColorFadeAnimatorHolder() {
        this.animatorSet = null;
    }
}
