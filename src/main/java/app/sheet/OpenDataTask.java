package app.sheet;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

/**
 * Background task which opens an existing O2 document on the current device
 */
public final class OpenDataTask extends AsyncTask {

    /**
     * Receives the status of the file open process
     */
    private ResultHolder callback = new ResultHolder();

    /**
     * The fragment holding the O2 document
     */
    private DataFragment fragment;

    /**
     * Creates the task
     */
    public OpenDataTask(DataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens a document
     */
    private Integer openData() {
        // This runs on the background thread. It reads the file, data and password held by the
        // fragment when it runs.
        return DataFragment.loadFileDataFor(fragment, callback, DataFragment.currentFileOf(fragment),
                DataFragment.dataOf(fragment),
                DataFragment.passwordOf(fragment));
    }

    /**
     * Called on the UI thread when the document is opened
     */
    private void onDataOpened(Integer oldAppState) {

        // Check if the container needs a password to open (32770: the given password was rejected)
        O2Activity activity = (O2Activity) fragment.getActivity();
        // A password prompt needs an attached activity. Without one, these codes fall through to
        // finishLoadingFor. The flag passed on is true only for 32770.
        if (activity != null && (oldAppState.intValue() == 32768 ||
                oldAppState.intValue() == 32770)) {
            DataFragment.requestPasswordFor(fragment, activity, oldAppState.intValue() == 32770);
            // Returning here skips finishLoadingFor, so loading is left to the password flow.
            return;
        }

        // Log analytics event
        if (oldAppState.intValue() == 0) {        // success
            O2Log.analyticsEvent("Open", "Data opened", null, null);
        }

        // Update the UI again
        DataFragment.finishLoadingFor(fragment, oldAppState.intValue(), callback);
    }

    @Override
    protected final void onPostExecute(Object result) {
        onDataOpened((Integer) result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return openData();
    }
}
