/*
 * SlideListUpdateRunnable registers this scroll callback. A press starts the presentation's
 * countdown only when the view has no scroll view, and a release does nothing.
 */
package app.sheet;

import com.valroro.presentation.PresentationView;

final class SlideListCallback implements TouchCallbacks {
    private SlideListUpdateRunnable owner;

    SlideListCallback(SlideListUpdateRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress() {
        if (PresentationView.getScrollView(this.owner.owner.view) == null) {
            this.owner.owner.view.startCountdown();
        }
    }

    @Override
    public final void onRelease() {}
}
