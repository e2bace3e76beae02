package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.HorizScrollView;

/**
 * Touch handling of a horizontal scroller: a fling goes to the scroller's gesture detector, and
 * when the finger lifts the scroller starts watching for the moment it comes to rest, so that its
 * callbacks can snap to an entry.
 */
public final class HorizTouchListener implements View.OnTouchListener {
    private HorizScrollView scrollView;

    public HorizTouchListener(HorizScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Returns false for every event the gesture detector does not take, so the scroller still
     * scrolls with the finger.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (HorizScrollView.getGestureDetector(this.scrollView).onTouchEvent(event)) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.scrollView.notifyScrollCallbacks();
        }
        return false;
    }
}
