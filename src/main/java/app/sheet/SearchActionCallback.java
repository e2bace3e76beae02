package app.sheet;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.o2.api.R;
import com.valroro.o2.document.OfficeFragment;
import com.valroro.wordprocessor.WordprocessorView;

/**
 * Action mode that only inflates the search menu. It never handles item clicks and never changes
 * the menu after creation; once finished, the fragment holds it no longer and the word
 * processor's pages show no search match.
 */
public final class SearchActionCallback implements ActionMode.Callback {
    private final OfficeFragment fragment;

    public SearchActionCallback(OfficeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.o2__search_menu, menu);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        if (OfficeFragment.getActionMode(fragment) == mode)
            OfficeFragment.clearActionMode(fragment, null);
        if (OfficeFragment.getDocumentView(fragment) instanceof WordprocessorView)
            ((WordprocessorView) OfficeFragment.getDocumentView(fragment)).setSearchActive(false);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
