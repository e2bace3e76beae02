package app.sheet;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

/**
 * Background task which loads data from a file
 */
public final class LoadFileTask extends AsyncTask {

    /**
     * The fragment holding the O2 document
     */
    private DataFragment fragment;

    /**
     * Creates the load file task
     */
    public LoadFileTask(DataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads file data
     */
    private ByteBlock2 loadFile() {
        // This runs on the background thread. A null result means the file could not be read.
        return DataFragment.readFileFor(fragment, DataFragment.currentFileOf(fragment));
    }

    /**
     * Called on the UI thread when the file is loaded
     */
    private void onFileLoaded(ByteBlock2 data) {

        // The file is checked again on the UI thread. If it is gone, the loaded data is discarded
        // and the load is reported as failed.
        if (DataFragment.currentFileOf(fragment) != null) {
            // Report action to file
            try {
                // Exceptions from the file's callback are logged and swallowed, so loading still
                // continues.
                DataFragment.currentFileOf(fragment).onFileDataLoaded(data != null);
            } catch (Exception ex) {
                O2Log.e("DataFragment", "onFileDataLoaded threw", ex);
                O2Log.caughtException(ex);
            }
        } else {
            O2Log.e("DataFragment", "currentFile null after load");
            data = null;
        }

        // Can the file be loaded?
        if (data == null) {
            // Can't load file
            DataFragment.finishLoadingFor(fragment, -1, null);
            // The failure path passes -1 with no callback and skips setting the data and parsing.
            return;
        }

        // Set buffer
        DataFragment.setDataOf(fragment, data);

        // Continue parsing the file data
        DataFragment.parseExistingFileFor(fragment);

    }

    @Override
    protected final void onPostExecute(Object data) {
        onFileLoaded((ByteBlock2)data);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadFile();
    }
}
