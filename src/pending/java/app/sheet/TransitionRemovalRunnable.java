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
        // Marks the transition inactive on the view, then disposes the effect; both steps happen
        // on every run.
        PresentationView.setTransitionActive(this.view, false);
        this.controller.dispose();
    }
}
