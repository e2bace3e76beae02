/*
 * When the mask animation ends, calls onFinish on the owning transition, passing that transition
 * itself and true.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MaskedSlideListener extends AnimatorListenerAdapter {
    private MaskedSlideTransition2 owner;

    MaskedSlideListener(MaskedSlideTransition2 outer, MaskedSlideTransition2 o) {
        this.owner = o;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.onFinish(this.owner, true);
    }
}
