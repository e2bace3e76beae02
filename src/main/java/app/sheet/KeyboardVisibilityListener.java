package app.sheet;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valroro.o2.document.OfficeFragment;

/**
 * Listens for when the visibility of the soft keyboard changes.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The parent layout to the user content view
     */
    private View rootView;

    /**
     * Visible screen rect.  Re-used when updating layout
     */
    private final Rect visibleFrame;

    /**
     * Whether the keyboard is open
     */
    private boolean keyboardOpen;

    /**
     * Fragment when keyboard is shown
     */
    private OfficeFragment fragment;

    /**
     * Creates the visibility listener
     *
     * @param rootView The parent layout to the user content view
     */
    public KeyboardVisibilityListener(OfficeFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        visibleFrame = new Rect();
    }

    /**
     * Notifies the document view when the soft keyboard is shown or hidden
     */
    @Override
    public final void onGlobalLayout() {

        // Any failure is logged so that a layout pass never throws out of this listener.
        try {

            rootView.getWindowVisibleDisplayFrame(visibleFrame);

            // Calculate the keyboard's height
            final int rootHeight = rootView.getRootView().getHeight();
            // The keyboard takes the part of the root below the visible frame. For example, a root
            // of 1920 with a visible bottom of 1100 gives 820, which counts as open.
            int keyboardHeight = rootHeight - visibleFrame.bottom;
            // Differences of up to 100 px count as closed.
            final boolean open = keyboardHeight > 100;

            // Adjust the view if the keyboard's height has changed
            if (open != keyboardOpen || Math.abs(keyboardHeight - OfficeFragment.getSelectionCount(fragment)) > 200) {
                // The view is notified only when the open state flips, or when the height moves
                // more than 200 px from the last stored value.
                OfficeFragment.getDocumentView(fragment).onKeyboardChanged(open, keyboardHeight);
            }

            // The height is stored on every pass, even when no notification was sent.
            OfficeFragment.setSelectionCount(fragment, keyboardHeight);
            keyboardOpen = open;
        } catch (Exception e) {
            Log.e("OfficeFragment", "Failed to detect layout keyboard change", e);
        }
    }
}
