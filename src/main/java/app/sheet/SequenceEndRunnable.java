/*
 * animateView attaches this end action on Jelly Bean and later. It counts down the owner's shared
 * remainingRepeats and then either restarts the view's animation or finishes it, the same as
 * SequenceEndListener.
 */
package app.sheet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

final class SequenceEndRunnable implements Runnable {
    private BaseOfficeDocumentFrameView view;
    private ViewAnimationTransition owner;

    SequenceEndRunnable(ViewAnimationTransition viewAnimationTransition, BaseOfficeDocumentFrameView baseOfficeDocumentFrameView) {
        this.owner = viewAnimationTransition;
        this.view = baseOfficeDocumentFrameView;
    }

    @Override
    public final void run() {
        this.owner.remainingRepeats = this.owner.remainingRepeats - 1;
        if (this.owner.remainingRepeats > 0) {
            this.owner.animateView(this.view);
        } else {
            this.owner.finishView(this.view);
        }
    }
}
