/*
 * animateView attaches this end callback below Jelly Bean, because ViewPropertyAnimator has no
 * withEndAction there.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.valroro.notes.BaseOfficeDocumentFrameView;

final class SequenceEndListener extends AnimatorListenerAdapter {
    private BaseOfficeDocumentFrameView view;
    private ViewAnimationTransition owner;

    SequenceEndListener(ViewAnimationTransition viewAnimationTransition, BaseOfficeDocumentFrameView baseOfficeDocumentFrameView) {
        this.owner = viewAnimationTransition;
        this.view = baseOfficeDocumentFrameView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // remainingRepeats is a single counter on the owner, shared by all of its views. While it
        // stays above zero the same view is animated again; otherwise the view is finished.
        this.owner.remainingRepeats = this.owner.remainingRepeats - 1;
        if (this.owner.remainingRepeats > 0) {
            this.owner.animateView(this.view);
        } else {
            this.owner.finishView(this.view);
        }
    }
}
