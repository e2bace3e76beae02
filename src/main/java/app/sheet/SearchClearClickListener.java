/*
 * Clears the search: it empties the query text, shows a count of zero of zero, resets the match
 * index and count, and posts a search event with a null query.
 */
package app.sheet;

import android.view.View;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.o2.search.SearchView;

public final class SearchClearClickListener implements View.OnClickListener {

    private SearchView searchView;

    public SearchClearClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        SearchView.getSearchText(searchView).setText("", TextView.BufferType.EDITABLE);
        SearchView.getCountView(searchView).setText(
                searchView.getResources().getString(R.string.o2__search_count, 0, 0));
        // -1 means no current match; the next and previous listeners ignore taps while it holds.
        SearchView.resetMatch(searchView, -1);
        SearchView.resetMatchCount(searchView, 0);
        SearchView.getEventBus().post(SearchEvent.ofSearch(null));
    }
}
