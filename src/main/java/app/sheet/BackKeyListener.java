package app.sheet;

import android.view.KeyEvent;
import android.view.View;

import com.valroro.o2.document.OfficeFragment;

/**
 * Handles the back key when a document is saving
 */
public final class BackKeyListener implements View.OnKeyListener {

    /**
     * The fragment the hardware back button is listened for
     */
    private OfficeFragment fragment;

    public BackKeyListener(OfficeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes back while saving, so any open action mode stays open and
        // navigation is blocked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Block UI while saving
            if (OfficeFragment.getDocumentView(fragment).isSaving()) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any open action mode is finished and its reference cleared. Returning false still
            // lets back propagate.
            if (OfficeFragment.getActionMode(fragment) != null) {
                OfficeFragment.getActionMode(fragment).finish();
                OfficeFragment.clearActionMode(fragment, null);
            }
        }
        return false;
    }
}
