package app.sheet;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

/**
 * Background task which creates a new O2 document on the current device
 */
public final class CreateDataTask extends AsyncTask {

    /**
     * Receives the status of the document creation process
     */
    private ResultHolder callback = new ResultHolder();

    /**
     * The fragment holding the O2 document
     */
    private DataFragment fragment;

    /**
     * Creates the task
     */
    public CreateDataTask(DataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates a document
     */
    private Integer createData() {
        // This runs on the background thread through doInBackground. It must return a non-null
        // code, because onDataCreated unboxes it.
        return DataFragment.createNewDocumentFor(fragment, DataFragment.currentFileOf(fragment).getFileType(), callback);
    }

    /**
     * Called on the UI thread when the document is created
     */
    private void onDataCreated(Integer oldAppState) {

        // Analytics is logged only for result 0. Every other code still goes to finishLoadingFor.
        if (oldAppState.intValue() == 0) {
            O2Log.analyticsEvent("Create", "Data created", null, null);
        }

        // Update the UI again
        DataFragment.finishLoadingFor(fragment, oldAppState.intValue(), callback);
    }

    @Override
    protected final void onPostExecute(Object result) {
        onDataCreated((Integer) result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return createData();
    }
}
