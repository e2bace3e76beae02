package app.sheet;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the page curl of one view: when the view's animation ends, the owning transition finishes the view
 * (final visibility, removal of its overlays, and the count of finished views).
 */
final class PageCurlListener implements Animation.AnimationListener {
    private PageCurlTransition owner;
    private View view;

    /**
     * Only the second transition is kept; the first argument is ignored.
     */
    PageCurlListener(PageCurlTransition outer, PageCurlTransition owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.finishView(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
