/*
 * Passes the end of the last zoom-fade scale step to the transition's onFinish, with the
 * transition itself and true.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ZoomFadeListener extends AnimatorListenerAdapter {
    private ZoomFadeTransition owner;

    ZoomFadeListener(ZoomFadeTransition outer, ZoomFadeTransition o) {
        this.owner = o;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.onFinish(this.owner, true);
    }
}
