package com.valroro.o2.api;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.valroro.o2.document.DataFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The base class for Activities that display document views.
 */
public class O2Activity extends Activity
{
    /**
     * Logging is always on; every log call below guarded by DEBUG is compiled in and runs.
     */
    private static final String TAG = "O2Activity";
    private static final boolean DEBUG = true;

    /** Intent extra identifying the O2File action expected. Always an action from {@link O2File} */
    public static final String EXTRA_ACTION = "com.valroro.o2.api.intent.ACTION";

    /** Fragment tag for data fragment */
    public static final String DATA_FRAGMENT_TAG = "DataFragment";

    /** Name of document type for DataFragment */
    private static final String DATA_FRAGMENT_CLASS = "com.valroro.o2.document.DataFragment";

    /** Fragment tag for office fragment */
    public static final String OFFICE_FRAGMENT_TAG = "OfficeFragment";

    /** Completion state for unrecoverable errors or discarding */
    public static final int FINISH_DISCARD = -1;

    /** Completion state for successful cleanup on exit */
    public static final int FINISH_CLEAN = 0;

    /** Completion state for saving */
    public static final int FINISH_SAVED = 1;

    /** Completion state for save as */
    public static final int FINISH_SAVE_AS = 2;

    /**
     * The current data fragment.
     */
    protected IDataFragment dataFragment;

    /** Whether onDestroy() has been called. */
    private boolean isDestroyed = false;

    /** Whether OnPause() has been called. */
    private boolean isPaused = true;

    /** Temporary map of O2File ID's to O2Files. */
    private static Map fileHolder;

    /** Class loader to use if specified */
    private ClassLoader replacementLoader;

    /**
     * Get API version. Used to check compatibility between a product
     * and Default Apps.
     * @return API version string
     */
    public static String getApiVersion()
    {
        return "1.2-2319-7544cdf";
    }

    /**
     * @see android.content.ContextWrapper#getClassLoader()
     */
    @Override
    public ClassLoader getClassLoader()
    {
        // With no replacement loader set, the platform's loader is used unchanged.
        if (replacementLoader == null)
        {
            return super.getClassLoader();
        }
        else
        {
            return replacementLoader;
        }
    }

    /**
     * Returns the current document fragment.
     */
    IOfficeFragment findOfficeFragment()
    {
        // Null until onStartEditing has committed an office fragment under this tag.
        return (IOfficeFragment) getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG);
    }

    /**
     * Assign the O2File to an identified ID in the singleton.
     *
     * @param id The string id used as key for the created O2File.
     * @param file The O2File associated with key value.
     */
    public synchronized static void setFileForId(String id, O2File file)
    {
        // The map is created on the first store, so getFileForId returns null for every id until
        // then. Because the method is static synchronized, callers lock on the class.
        if (fileHolder == null) {
            fileHolder = new HashMap();
        }
        // A null file removes the entry. onCreateInner uses this to consume a file once it has
        // been handed over.
        if (file == null) {
            fileHolder.remove(id);
            return;
        }
        fileHolder.put(id, file);
    }

    /**
     * Gets the O2File associated with the specified id
     *
     * @param id The id used to store the file
     * @return The O2File associated with id or null if id does not represent a known
     * file
     */
    public static O2File getFileForId(String id)
    {
        if (fileHolder != null) {
            return (O2File) fileHolder.get(id);
        }
        return null;
    }

    /**
     * Launches an O2Activity with the specified action and file.
     *
     * @param context  The context to use to start the activity
     * @param cls      The activity to launch
     * @param action   The action to perform
     * @param file     The file to use
     */
    public static void startActivity(Context context, Class cls, int action, O2File file) {
        // Only the id travels in the Intent. The O2File object itself is passed through the static
        // map and read back by the started activity in onCreateInner.
        setFileForId(file.getId(), file);
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(Intent.EXTRA_UID, file.getId());
        // FLAG_ACTIVITY_NEW_TASK lets this launch work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        O2Log.instance.put("O2API Version", O2Activity.getApiVersion());

        // Set before super.onCreate and before onCreateInner installs any content view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        super.onCreate(savedInstanceState);

        onCreateInner(savedInstanceState);
    }

    /** Internal onCreate, allowing to change flow of execution */
    protected void onCreateInner(Bundle savedInstanceState)
    {
        // Configure the layout for the Activity

        showLoadingSpinner();

        // If we have an action, initiate processing
        int action = getIntent().getIntExtra(EXTRA_ACTION, -1);
        // -1 means the Intent carries no EXTRA_ACTION; the activity then shows only the loading
        // layout.
        if (action != -1)
        {
            String uid = getIntent().getStringExtra(Intent.EXTRA_UID);
            O2File file = getFileForId(uid);
            // Happens when the entry was already consumed or the process restarted, since static
            // fields do not survive a new process.
            if (file == null)
            {
                // After recreation the fragments restored by the FragmentManager are picked up again.
                dataFragment = (IDataFragment) getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
                if (dataFragment == null) {
                    Log.e(TAG, "Unable to find matching file for id: " + uid);
                } else if (findOfficeFragment() != null) {
                    hideLoadingSpinner();
                }
                return;
            }

            // Removed right after lookup, so each id is consumed by one onCreate only and the map
            // does not keep the file.
            setFileForId(uid, null);

            performAction(action, file);
        }
    }

    /**
     * Performs the appropriate action on the file using a data fragment. The data fragment is
     * created only if none exists yet.
     *
     * @param action  The action to be performed
     * @param file    The file to use
     */
    protected void performAction(int action, O2File file)
    {
        if (DEBUG) Log.d(TAG, "performAction: action=" + action + " " + file.getId());

        // When a fragment with this tag is already attached, it is reused and the action is not
        // started again here.
        dataFragment = (IDataFragment) getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);

        // Find or create the data fragment.
        if (dataFragment == null)
        {
            // Create and attach the data fragment before starting the action
            DataFragment df = new DataFragment();
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.add(df, DATA_FRAGMENT_TAG).commit();
            // Runs the add synchronously so the fragment is attached before performAction is
            // called on it.
            getFragmentManager().executePendingTransactions();

            dataFragment = df;
            df.performAction(action, file);
        }
    }

    /**
     * This is the callback method for starting editing. Allows any necessary
     * actions before editing begins and any Activity-specific UI changes.
     *
     * @param officeFragment The fragment that displays the document
     */
    public void onStartEditing(final Fragment officeFragment) {
        // Only swap fragments while the activity is active
        if (!isPaused) {
            // Make the substitution
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            // Reached only while not paused. A commit after onSaveInstanceState throws
            // IllegalStateException, which is why that callback also sets isPaused.
            trans.replace(R.id.o2__document_main, officeFragment, OFFICE_FRAGMENT_TAG);
            trans.commit();
            hideLoadingSpinner();
        } else {
            // The fragment is not shown and the spinner stays visible.
            Log.e(TAG, "Unable to start editing, activity in the wrong state.");
        }
    }

    /**
     * This is the callback method for aborting editing. This method only gets called
     * if an error is encountered before the O2Activity editing instance is fully
     * instantiated. In order to handle this case, it needs to simply terminate the activity.
     */
    public void onAbortEditing() {
        finish();
    }

    /**
     * Called when the user selects Save from a close dialog box.
     */
    public boolean onCloseDialog(boolean backpress)
    {
        if (DEBUG){ Log.d(TAG, "O2Activity.onCloseDialog(" + backpress + ")"); }
        // The base class always returns false.
        return false;
    }

    public void onStartedSave(boolean backpress){
    }

    public void onFinishEditing(final int result) {
        if (DEBUG) Log.d(TAG, "O2Activity.onFinishEditing(" + result + ")");
        // finish the activity
        if (result == O2Activity.FINISH_DISCARD && dataFragment != null) {
            // Only a discard notifies the data fragment. After onDestroy dataFragment is null, so
            // a late call only finishes.
            dataFragment.onFileDiscarded();
        }
        finish();
    }

    /**
     * Shows the loading spinner overlay. Override this method if
     * you want to use a different progress indicator.
     * This method is also called by onCreateInner(), so O2Activity-
     * derived classes should not call this themselves.
     */
    public void showLoadingSpinner()
    {
        // Replaces the whole content view each time it is called.
        setContentView(R.layout.o2__document_main);
    }

    /**
     * Hides the loading spinner overlay.
     *
     * @see #showLoadingSpinner() for more details
     */
    public void hideLoadingSpinner()
    {
        View progressBar = findViewById(R.id.o2__progressBar);
        // The null check keeps this working when an override of showLoadingSpinner installs a
        // layout without this view.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void configureActionBar()
    {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        IOfficeFragment officeFragment = findOfficeFragment();
        // The office fragment gets the back press first. The default behaviour runs only if there
        // is none or it returns false.
        if (officeFragment == null || !officeFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        configureActionBar();
        // Cleared as the last step of onResume. From here on, onStartEditing may commit fragment
        // transactions.
        isPaused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Fragment commits are refused from this point even though onPause may not have run yet.
        isPaused = true;
    }

    @Override
    protected void onPause()
    {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        isDestroyed = true;
        // Dropped so that an onFinishEditing arriving after destruction does not reach the
        // fragment.
        dataFragment = null;
        super.onDestroy();
    }
}
