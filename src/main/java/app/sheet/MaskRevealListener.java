package app.sheet;

import android.view.animation.Animation;

/**
 * Finishes the mask reveal transition when its shape animation ends, passing true like the other
 * end listeners.
 */
final class MaskRevealListener implements Animation.AnimationListener {
    private MaskRevealTransition owner;

    /**
     * Only the second transition is kept; the first argument is ignored.
     */
    MaskRevealListener(MaskRevealTransition outer, MaskRevealTransition owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.onFinish(this.owner, true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
