/*
 * Per-view record of the AnimatorSet started by DesaturateAnimator, kept for cancellation.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class DesaturateAnimatorHolder {

    public AnimatorSet animatorSet;

    DesaturateAnimatorHolder() {
        this.animatorSet = null;
    }
}
