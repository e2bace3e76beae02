/*
 * Posts a search event for the stored query each time it runs; the search view argument is not
 * kept.
 */
package app.sheet;

import com.valroro.o2.search.SearchView;

final public class SearchRunnable implements Runnable {
    private String query;

    public SearchRunnable(SearchView searchView, String query) {
        this.query = query;
    }

    @Override
    public final void run() {
        SearchView.getEventBus().post(SearchEvent.ofSearch(query));
    }
}
