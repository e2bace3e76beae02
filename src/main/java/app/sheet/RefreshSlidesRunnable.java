/*
 * Prepares the presentation's slide list, then posts SlideListUpdateRunnable, so the thumbnail
 * refresh and scroll callback registration run in a later message.
 */
package app.sheet;

import com.valroro.presentation.PresentationView;

public final class RefreshSlidesRunnable implements Runnable {
    final PresentationView view;

    public RefreshSlidesRunnable(PresentationView slideNavigationView) {
        this.view = slideNavigationView;
    }

    @Override
    public final void run() {
        PresentationView.prepareSlideList(this.view);
        this.view.post(new SlideListUpdateRunnable(this));
    }
}
