/*
 * Global layout listener that, after each layout pass of the observed tree, flushes the
 * EffectSequence held in the slide pane's ruler field. If that field is null, nothing happens.
 */
package app.sheet;

import android.view.ViewTreeObserver;

import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private PresentationView view;

    public LayoutReadyListener(PresentationView view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        SingleSlideView slidePane = PresentationView.getSlidePane(this.view);
        EffectSequence playback = slidePane.ruler;
        if (playback != null) {
            playback.flush();
        }
    }
}
