/*
 * Asks for the next match by posting an event with the current match index, but only while a
 * current match exists.
 */
package app.sheet;

import android.view.View;

import com.valroro.o2.search.SearchView;

public final class SearchNextClickListener implements View.OnClickListener {

    private SearchView searchView;

    public SearchNextClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        // -1 stands for no current match, the value set when the search is cleared; a tap then
        // posts nothing.
        if (SearchView.getCurrentMatch(searchView) != -1) {
            SearchView.getEventBus().post(SearchEvent.ofNext(SearchView.getCurrentMatch(searchView)));
        }
    }
}
