package app.sheet;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.o2.api.R;

/**
 * Action mode callback for the copy/paste/cut menu.
 */
public final class CopyPasteActionCallback implements ActionMode.Callback {

    /**
     * The active action mode, or null if there is none.
     */
    private ActionMode actionMode;

    /**
     * The system clipboard, which can hold text from this or another program to paste.
     */
    private final TextClipboardManager clipboard;

    public CopyPasteActionCallback(Context context) {
        clipboard = new TextClipboardManager(context);
    }

    /**
     * Each matching item posts one clipboard action and finishes the mode. It returns true only
     * for these three IDs, and any other item is left unhandled.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        boolean finish = false;

        // Post the copy action
        if (item.getItemId() == R.id.o2__menu_copy) {
            EventBus.getInstance().post(new ClipboardEvent(ClipboardAction.COPY));
            finish = true;
        }

        // Post the paste action
        if (item.getItemId() == R.id.o2__menu_paste) {
            EventBus.getInstance().post(new ClipboardEvent(ClipboardAction.PASTE));
            finish = true;
        }

        // Post the cut action
        if (item.getItemId() == R.id.o2__menu_cut) {
            EventBus.getInstance().post(new ClipboardEvent(ClipboardAction.CUT));
            finish = true;
        }

        // Finish the action bar
        if (finish) {
            mode.finish();
        }
        return finish;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.o2__copypaste, menu);
        actionMode = mode;
        // Returning true lets the action mode start with the inflated copy/paste/cut menu.
        return true;
    }

    /**
     * Nothing is held here that needs releasing when the mode ends.
     */
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Do nothing
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The paste item must exist in the inflated menu, or setEnabled fails on null.
        MenuItem item = menu.findItem(R.id.o2__menu_paste);
        item.setEnabled(TextClipboardManager.hasContent() || clipboard.hasText());
        return false;
    }
}
