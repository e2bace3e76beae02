/*
 * Timer whose ticks wait until the thumbnail list is idle. A tick acts only when no scroll
 * animation is running and the view's load task is absent or finished. It then stops the countdown
 * and posts ScrollToVisibleRunnable to refresh the visible thumbnails. When the timer finishes, it
 * clears the view's load task.
 */
package app.sheet;

import android.os.AsyncTask;

import com.valroro.presentation.PresentationView;

public final class AutoAdvanceTimer extends FixedRateTimer
{
    final PresentationView view;

    public AutoAdvanceTimer(PresentationView slideNavigationView, long interval, long totalDuration)
    {
        super(10000L, 100L);
        this.view = slideNavigationView;
    }

    @Override
    public void onTick() {
        if (!this.view.thumbnailScrollView.isAnimating()
                && (PresentationView.getLoadTask(this.view) == null
                || PresentationView.getLoadTask(this.view).getStatus() == AsyncTask.Status.FINISHED)) {    // only when not scrolling and no load task is running
            this.view.stopCountdown();
            this.view.post(new ScrollToVisibleRunnable(this));
        }
    }

    @Override
    public void onFinish() {
        PresentationView.setLoadTask(this.view, null);
    }
}
