/*
 * Asks for the previous match by posting an event with the current match index, but only while a
 * current match exists.
 */
package app.sheet;

import android.view.View;

import com.valroro.o2.search.SearchView;

public final class SearchPreviousClickListener implements View.OnClickListener {

    private SearchView searchView;

    public SearchPreviousClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        // -1 is the no-match value, so a tap then posts nothing.
        if (SearchView.getCurrentMatch(searchView) != -1) {
            SearchView.getEventBus().post(SearchEvent.ofPrevious(SearchView.getCurrentMatch(searchView)));
        }
    }
}
