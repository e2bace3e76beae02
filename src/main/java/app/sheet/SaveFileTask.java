package app.sheet;

import android.os.AsyncTask;

import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

/**
 * Background task which saves data to a file
 */
public final class SaveFileTask extends AsyncTask {

    /**
     * The fragment holding the O2 document
     */
    private DataFragment fragment;

    /**
     * Save options
     */
    private O2File file;
    private O2FileType fileType;
    private boolean keepOpen;
    private String fileName;

    /**
     * Creates the save file task
     */
    public SaveFileTask(DataFragment fragment, O2File file, O2FileType fileType, boolean keepOpen, String fileName) {
        this.fragment = fragment;
        this.file = file;
        this.fileType = fileType;
        this.keepOpen = keepOpen;
        this.fileName = fileName;
    }

    /**
     * Saves file data
     */
    private Boolean saveFile() {
        // This runs on the background thread and must return non-null, because onFileSaved unboxes
        // the result.
        return fragment.saveFileSync(file, fileType, keepOpen, fileName);
    }

    /**
     * Called on the UI thread when the file is saved
     */
    private void onFileSaved(Boolean success) {

        // Tell the file
        try {
            file.callOnFileSaved(success, fileType);
            // Analytics is logged whenever the callback does not throw, whether or not the save
            // succeeded.
            O2Log.analyticsEvent("Save", "Data saved", null, null);
        } catch (Exception ex) {
            O2Log.e("DataFragment", "O2File.onFileSaved() threw exception", ex);
            O2Log.caughtException(ex);
        }
        // SAVED is always posted, even when the file callback threw, and it carries keepOpen and
        // the success flag.
        DataFragment.eventBusOf(fragment).post(new SaveEvent(SaveState.SAVED, keepOpen, success.booleanValue()));
    }

    @Override
    protected final void onPostExecute(Object result) {
        onFileSaved((Boolean)result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return saveFile();
    }
}
