package app.sheet;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.wordprocessor.TableSelectionOverlayView;

/**
 * Gesture listener forwarding double taps to the table selection overlay
 */
public final class TableSelectionGestureListener extends
    GestureDetector.SimpleOnGestureListener
{
    // The view.
    private TableSelectionOverlayView overlay;
    // Construct a new TableSelectionGestureListener with the given view.

    public TableSelectionGestureListener(TableSelectionOverlayView paramTablesView)
    {
        overlay = paramTablesView;
    }

    // Override for when the user is double-tapping.
    @Override
    public final boolean onDoubleTap(MotionEvent paramMotionEvent)
    {
        // A double tap is handed to the overlay as a touch release. Returning true reports the
        // event as consumed.
        overlay.onTouchRelease(paramMotionEvent);
        return true;
    }
}
