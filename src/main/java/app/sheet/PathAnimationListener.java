/*
 * When a PathAnimation ends, works out how far it ran and stores the pose at that point in the
 * owner's animations map. It then hands the view to finishView, which copies that pose onto the
 * view's properties.
 */
package app.sheet;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PathAnimationListener implements Animation.AnimationListener {

    private PathSlideAnimator owner;
    private View view;
    private PathSlideAnimator animator;

    PathAnimationListener(PathSlideAnimator pathSlideAnimator, View view_, PathSlideAnimator effect) {
        owner = pathSlideAnimator;
        view = view_;
        animator = effect;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Progress is elapsed time over duration, capped at 1, and is 1 when the duration is 0; an
        // animation cut off at 400 ms of 1000 ms gives 0.4.
        float progress = (animation.getDuration() > 0) ? ((float)(AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime())) / (float)animation.getDuration() : 1;
        progress = progress > 1.0F ? 1.0F : progress;
        AnimationState state = ((PathAnimation)animation).computeState(progress);
        owner.animations.put(view, state);
        // The view animation is cleared before finishView so its matrix is no longer drawn on top
        // of the properties set there.
        view.clearAnimation();
        animator.finishView(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
