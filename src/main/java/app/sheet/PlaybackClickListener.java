/*
 * Click listener that, on every click, posts the shared SlideEvent.create event to the
 * presentation's settings object, whichever view was clicked.
 */
package app.sheet;

import android.view.View;

import com.valroro.presentation.PresentationView;

public final class PlaybackClickListener implements View.OnClickListener {
    private PresentationView view;

    public PlaybackClickListener(PresentationView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.settings.post(SlideEvent.create);
    }
}
