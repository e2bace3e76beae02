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
        // Does nothing while the result index is -1, that is, while no result is selected.
        if (SearchView.getCurrentMatch(searchView) != -1) {
            SearchView.getEventBus().post(SearchEvent.ofPrevious(SearchView.getCurrentMatch(searchView)));
        }
    }
}
