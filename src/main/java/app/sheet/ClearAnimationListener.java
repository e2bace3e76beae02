package app.sheet;

import android.view.View;
import android.view.animation.Animation;

import com.valroro.o2.search.SearchView;

/**
 * Ends the slide-out of the search field's clear button: once the animation is over the button
 * is hidden, unless text came back while it ran.
 */
public final class ClearAnimationListener implements Animation.AnimationListener {
    private SearchView searchView;

    public ClearAnimationListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (SearchView.getState(this.searchView) == ActiveState.INACTIVE) {
            SearchView.getClearButton(this.searchView).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
