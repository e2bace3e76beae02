/*
 * Maps gestures to playback events on the shared EventBus: a single tap moves forward, and a fling
 * moves back or forward according to its horizontal direction.
 */
package app.sheet;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PresentationGestureListener extends GestureDetector.SimpleOnGestureListener {
    private EventBus actionHandler = EventBus.getInstance();

    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        super.onSingleTapUp(paramMotionEvent);

        actionHandler.post(PlaybackEvent.moveForward);

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        new StringBuilder().append("onFling velocityX: ").append(velocityX).append(" velocityY: ").append(velocityY);
        PlaybackEvent playbackEvent;
        // A positive velocityX, a left-to-right fling, moves back; zero or negative moves forward,
        // and vertical velocity is ignored.
        if(velocityX > 0)
            playbackEvent = PlaybackEvent.moveBack;
        else
            playbackEvent = PlaybackEvent.moveForward;

        actionHandler.post(playbackEvent);

        return true;
    }
}
