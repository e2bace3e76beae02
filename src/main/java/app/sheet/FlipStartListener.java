package app.sheet;

import android.view.animation.Animation;

/**
 * Finishes the page flip when its second half, the back page turning in, ends; passes true like
 * the other end listeners.
 */
final class FlipStartListener implements Animation.AnimationListener {
    private FlipPageTransition owner;

    /**
     * Only the second transition is kept; the first argument is ignored.
     */
    FlipStartListener(FlipPageTransition outer, FlipPageTransition owner) {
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
