/*
 * Turns a pinch-in into PlaybackEvent.postStop: during scaling when one step's factor falls below
 * 0.9, or at the end when the final factor is below the first.
 */
package app.sheet;

import android.view.ScaleGestureDetector;

public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private float startScale;
    private float endScale;

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        new StringBuilder().append("onScale detector: ").append(detector);
        if(detector.getScaleFactor() < 0.9)
        {
            PlaybackEvent.postStop();
            // Returning true makes the detector measure the next factor afresh; returning false
            // lets it keep accumulating.
            return true;
        }

        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        startScale =  detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        endScale =  detector.getScaleFactor();
        if (startScale > endScale) {
            PlaybackEvent.postStop();
        }
    }
}
