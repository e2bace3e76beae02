/*
 * Flashes a view out and back in with two alpha ObjectAnimators of half the duration each. The
 * fade-out waits for the start delay; through ReverseFlashListener its end starts the fade-in, and
 * the fade-in's end reaches FlashEndListener and then finishView. Both animators are kept per
 * view, so cancelAnimations can stop whichever is running and drop the entry. setViewVisibility
 * resets alpha to 1 before the base applies visibility.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FlashAnimator extends BaseFadeTransition {
    /**
     * Maps each view to an array holding the outer AnimatorSet and the fade-in animator.
     */
    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setVisibility(View.VISIBLE);


        // The property name is capitalised, and ObjectAnimator builds the setter name setAlpha
        // from it.
        ObjectAnimator flashIn = ObjectAnimator.ofFloat(view, "Alpha", new float[]{0.0F, 1.0F});
        // Each half gets half the duration; with duration 600 each runs 300 ms, so the whole flash
        // takes 600 ms plus the start delay.
        flashIn.setDuration((long)(duration / 2.0D));
        flashIn.addListener(new FlashEndListener(this, this, view));

        ObjectAnimator flashOut = ObjectAnimator.ofFloat(view, "Alpha", new float[]{1.0F, 0.0F});
        flashOut.setDuration((long)(duration / 2.0D));
        flashOut.setStartDelay((long)startDelay);
        // fade out first, then fade back in once it ends
        flashOut.addListener(new ReverseFlashListener(this, flashIn));

        AnimatorSet flash = new AnimatorSet();
        flash.play(flashOut);
        // The fade-in is stored beside the set because ReverseFlashListener starts it in a
        // separate AnimatorSet, which cancelling the outer set does not reach.
        animations.put(view, new Animator[]{flash, flashIn});
        flash.start();

        return null;
    }

    @Override
    public final void setViewVisibility(View paramView, int paramInt) {
        paramView.setAlpha(1.0F);
        super.setViewVisibility(paramView, paramInt);
    }

    @Override
    public final void finishView(View paramView) {
        // Restores the hardware layer after the software layer set in createAnimation.
        paramView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paramView.setVisibility((flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);

        if(animations.containsKey(paramView))
            animations.remove(paramView);

        super.finishView(paramView);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView paramEditableView, boolean paramBoolean1, boolean paramBoolean2)
    {
        super.cancelAnimations(paramEditableView, paramBoolean1, paramBoolean2);
        paramEditableView.clearAnimation();

        if(animations.containsKey(paramEditableView)) {
            Animator[] running = (Animator[]) animations.get(paramEditableView);
            // Cancels the set and then the fade-in, and removes the entry here as well as in
            // finishView.
            for (Animator animator : running)
                animator.cancel();
            animations.remove(paramEditableView);
        }
    }

}
