/*
 * Ends a path animation: works out how far along the path it got, stores that point for the effect
 * and hands the view to finishView.
 */
package app.sheet;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PathAnimationListener2 implements Animation.AnimationListener
{
    private PathAnimationEffect outer;
    private View view;
    private PathAnimationEffect host;
    
    PathAnimationListener2(final PathAnimationEffect outer, final View view, final PathAnimationEffect host) {
        this.outer = outer;
        this.view = view;
        this.host = host;
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        float n;
        if (animation.getDuration() > 0L) {
            // Elapsed fraction after the start offset, capped at 1. For example, start 1000,
            // offset 200, duration 500 and an end at 1950 give 1.5, which is capped to 1. Zero
            // duration counts as complete.
            n = (AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime() - animation.getStartOffset()) / (float)animation.getDuration();
        }
        else {
            n = 1.0f;
        }
        float n2;
        if (n > 1.0f) {
            n2 = 1.0f;
        }
        else {
            n2 = n;
        }
        final PathPoint2 pointAt = ((PathAnimation2)animation).getPointAt(n2);
        // Replaces the entry that held the animation, so finishView reads x and y instead.
        this.outer.states.put(this.view, pointAt);
        this.view.clearAnimation();
        this.host.finishView(this.view);
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
