package app.sheet;

import android.view.inputmethod.InputMethodManager;

/**
 * A view that shows and hides the soft keyboard for its text input.
 */
public interface KeyboardHost {
    public InputMethodManager getInputMethodManager();
}
