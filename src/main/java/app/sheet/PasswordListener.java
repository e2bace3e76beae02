package app.sheet;

import android.app.DialogFragment;

/**
 * Handles the user entering a password to open
 * a protected file. Caller needs to implement this
 * interface
 */
public interface PasswordListener {

    /**
     * Called when the user enters a password
     *
     * @param dialog   Password dialog
     * @param password The password entered
     */
    void onPasswordEntered(DialogFragment dialog, String password);

    /**
     * Called when the user cancels entering a password
     */
    void onPasswordCancelled();
}
