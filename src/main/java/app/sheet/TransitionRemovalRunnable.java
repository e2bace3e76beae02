package app.sheet;

import com.valroro.presentation.PresentationView;

public final class TransitionRemovalRunnable implements Runnable {
    private PresentationEffect controller;

    private PresentationView view;

    public TransitionRemovalRunnable(PresentationView wb, PresentationEffect presentationEffect) {
        this.view = wb;
        this.controller = presentationEffect;
    }

    @Override
    public final void run() {
        new StringBuilder("Removing transition and showing slide ")
                .append(PresentationView.getCurrentSlideIndex(this.view));
        // Ends the transition on the view (overlay hidden, the slide's effects started), then
        // settles the effect; both steps happen on every run.
        PresentationView.finishTransition(this.view, false);
        this.controller.cancel();
    }
}
