package app.sheet;

import android.view.animation.Animation;

/**
 * Finishes the clock-wiped image transition when its wipe ends, passing true like the other end
 * listeners.
 */
final class ImageEndListener implements Animation.AnimationListener {
    private ImageTransition owner;

    /**
     * Only the second transition is kept; the first argument is ignored.
     */
    ImageEndListener(ImageTransition outer, ImageTransition owner) {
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
