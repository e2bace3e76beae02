package app.sheet;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.o2.api.IDataFragment;

/**
 * Enables modifying Office document properties
 */
public interface OfficeController extends ActionBar.OnMenuVisibilityListener {

    /**
     * Sets read-only mode
     */
    void setReadOnly(boolean value);

    /**
     * Checks if the active document has been modified
     */
    boolean isDirty();

    /**
     * Attaches the data fragment holding the document
     */
    void attachFragment(IDataFragment iDataFragment, String fileName);

    /**
     * Checks if the document is in the process of saving
     */
    boolean isSaving();

    /**
     * Called when the host resumes
     */
    void onResume();

    /**
     * Called when the host pauses
     */
    void onPause();

    /**
     * Reloads the content of the document
     */
    void reloadContent();

    /**
     * Called when the host is destroyed
     */
    void onDestroy();

    /**
     * Called when the configuration changes
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Updates the progress indicator
     */
    void onProgress(int i);

    /**
     * Called when the soft keyboard is shown or hidden
     *
     * @param isKeyboardShown True if the keyboard is shown
     * @param keyboardHeight  Height of the keyboard in pixels
     */
    void onKeyboardChanged(boolean isKeyboardShown, int keyboardHeight);

    /**
     * Creates the action bar menu
     */
    void createMenu(Menu menu, MenuInflater inflater);

    /**
     * Prepares the action bar menu
     */
    void prepareMenu(Menu menu);

    /**
     * Notifies the view of a menu item selection
     */
    boolean onMenuItemSelected(MenuItem item);
}
