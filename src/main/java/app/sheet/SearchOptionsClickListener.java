/*
 * Posts an options event that carries the current query text, with the event's last two arguments
 * left null.
 */
package app.sheet;

import android.view.View;

import com.valroro.o2.search.SearchView;

public final class SearchOptionsClickListener implements View.OnClickListener {

    private SearchView searchView;

    public SearchOptionsClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        SearchView.getEventBus().post(
                new SearchEvent(SearchAction.OPTIONS, SearchView.getSearchText(searchView).getText().toString(),
                        null, null));
    }
}
