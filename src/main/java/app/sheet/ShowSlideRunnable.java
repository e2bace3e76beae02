/*
 * ActionBarShowListener posts this to return from full-screen playback. It restores the
 * presentation background color, sets the requested orientation, relays out the view and shows the
 * current slide. It then schedules a thumbnail refresh, fades the overlay in and unlocks the slide
 * pane.
 */
package app.sheet;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;

final class ShowSlideRunnable implements Runnable {
    private Activity activity;

    private ActionBarShowListener listener;

    ShowSlideRunnable(ActionBarShowListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PresentationView.getScrollView(this.listener.view).setBackgroundColor(
                this.listener.view.getResources().getColor(R.color.o2__presentation_background_color));
        this.activity.setRequestedOrientation(4);
        this.listener.view.requestLayout();
        this.listener.view.showSlideAt(PresentationView.getCurrentSlideIndex(this.listener.view));
        // Fades the overlay given to ActionBarShowListener from transparent to opaque over the
        // view's fade duration.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(PresentationView.getFadeDuration(this.listener.view));
        // Fill-after keeps the overlay opaque once the fade ends rather than reverting it.
        fadeIn.setFillAfter(true);
        // Scrolls the thumbnail list to the shown slide before the overlay animation starts.
        PresentationView.postDelayedRefresh(this.listener.view, false, 0);
        this.listener.overlay.startAnimation(fadeIn);
        PresentationView.getSlidePane(this.listener.view).setLocked(false);
    }
}
