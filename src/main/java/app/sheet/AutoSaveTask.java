package app.sheet;

import android.os.Handler;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.document.Office2DocumentView;

/**
 * Timer task for auto-saving the document
 */
public final class AutoSaveTask implements Runnable {

    /**
     * The handler for callbacks
     */
    private Handler handler;

    /**
     * The document to auto-save
     */
    private Office2DocumentView document;

    /**
     * The time of the last auto-save event
     */
    private Timestamp lastSaved;

    /**
     * Interval in seconds between auto-save events
     */
    private int intervalSecs;

    /**
     * Creates the auto-save task
     *
     * @param document The document to auto-save
     */
    public AutoSaveTask(Office2DocumentView document) {
        this.document = document;
    }

    /**
     * Starts auto-saving the document
     */
    public final void start() {

        // Check if auto-saving is enabled
        intervalSecs = O2Settings.getAutoSaveIntervalSecs(document.getContext(), 60);
        // Auto-save runs only when option 32 is set and the interval is positive. The interval
        // defaults to 60 seconds.
        if (document.hasOption(32) && intervalSecs > 0) {
            // Enable auto-saving
            if (handler == null) {
                handler = new Handler();
            }
            // Pending runs are cleared first, so calling start() again leaves exactly one
            // scheduled check.
            handler.removeCallbacksAndMessages(null);
            // The delay is in milliseconds; for example, 60 seconds gives 60000.
            handler.postDelayed(this, intervalSecs * 1000);
        }
    }

    /**
     * Stops auto-saving the document
     */
    public final void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Checks if it is time to auto-save the document
     */
    @Override
    public final void run() {

        // Next check in n seconds
        int secs = intervalSecs;

        // Check if document has been modified
        if (document.isDirty()) {

            // Check if idle for > 5 secs
            ShapeProperties5 exec = document.document.slide;
            // Negating the seconds until the pending time gives the seconds since it. A save
            // happens only after more than 5 idle seconds, and otherwise the check is retried in 2
            // seconds.
            if (-exec.pending.secondsFromNow() > 5) {
                // Perform auto-save
                autoSave();
            } else {
                // Not ready to auto-save, check again soon
                secs = 2;
            }
        }
        // The task always reschedules itself, so it keeps running until stop() clears the handler.
        handler.postDelayed(this, secs * 1000);
    }

    /**
     * Requests an auto-save if the document changed since the last one
     */
    private void autoSave() {

        // Check if document has been modified
        if (document.isDirty()) {

            // Check if the document has been modified since last auto-save event
            ShapeProperties5 exec = document.document.slide;
            Timestamp pending = exec.pending;
            if (lastSaved == null || lastSaved.compareWith(pending) < 0) {

                // The pending time is recorded before posting, so the same timestamp never posts a
                // second auto-save.
                lastSaved = pending;

                // Perform auto-save
                EventBus.getInstance().post(new SaveEvent(SaveState.AUTO_SAVE));
            }
        }
    }
}
