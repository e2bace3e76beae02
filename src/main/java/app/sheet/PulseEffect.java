/*
 * Pulses a view once: it grows to 105% while dimming to 75% alpha, then returns to full size and
 * opacity. createAnimation runs its own AnimatorSet and records it in states, so it returns null
 * instead of an animator. PulseEndListener calls finishView when the last alpha step ends;
 * finishView sets a hardware layer, sets visibility and drops the entry.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PulseEffect extends BaseFadeTransition
{
    /**
     * Maps each pulsing view to the PulseState that holds its AnimatorSet, for cancellation.
     */
    private HashMap states;
    
    public PulseEffect() {
        this.states = new HashMap();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setVisibility(View.VISIBLE);
        final ObjectAnimator objectAnimator;
        (objectAnimator = ObjectAnimator.ofFloat(view, "ScaleX", new float[] { 1.0f, 1.05f })).setDuration((long) (this.duration / 2.0));
        final ObjectAnimator objectAnimator2;
        (objectAnimator2 = ObjectAnimator.ofFloat(view, "ScaleY", new float[] { 1.0f, 1.05f })).setDuration((long) (this.duration / 2.0));
        final ObjectAnimator objectAnimator3;
        (objectAnimator3 = ObjectAnimator.ofFloat(view, "Alpha", new float[] { 1.0f, 0.75f })).setDuration((long) (this.duration / 2.0));
        final ObjectAnimator objectAnimator4;
        (objectAnimator4 = ObjectAnimator.ofFloat(view, "ScaleX", new float[] { 1.05f, 1.0f })).setDuration((long) (this.duration / 2.0));
        final ObjectAnimator objectAnimator5;
        (objectAnimator5 = ObjectAnimator.ofFloat(view, "ScaleY", new float[] { 1.05f, 1.0f })).setDuration((long) (this.duration / 2.0));
        final ObjectAnimator objectAnimator6;
        (objectAnimator6 = ObjectAnimator.ofFloat(view, "Alpha", new float[] { 0.75f, 1.0f })).setDuration((long) (this.duration / 2.0));
        // Only this final alpha step carries a listener, so its end marks the end of the pulse.
        objectAnimator6.addListener(new PulseEndListener(this, this, view));
        final AnimatorSet set;
        (set = new AnimatorSet()).setStartDelay((long)this.startDelay);
        set.play(objectAnimator).with(objectAnimator2).with(objectAnimator3);
        // The return group starts once the first alpha step ends; all three first-half animators
        // have the same length.
        set.play(objectAnimator4).with(objectAnimator5).with(objectAnimator6).after(objectAnimator3);
        final PulseState pulseState;
        (pulseState = new PulseState(this, (byte)0)).animators = set;
        this.states.put(view, pulseState);
        set.start();
        return null;
    }
    
    @Override
    public final void setViewVisibility(final View view, final int n) {
        // The pulse starts from full alpha whatever the direction.
        view.setAlpha(1.0f);
        super.setViewVisibility(view, n);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With the top bit set the view is left invisible after the pulse; with it clear the view
        // stays visible.
        view.setVisibility((((this.flags & 0x80000000) != 0x0) ? View.INVISIBLE : View.VISIBLE));
        super.finishView(view);
        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
    }
    
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimations(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final PulseState pulseState;
            if ((pulseState = (PulseState)this.states.get(baseOfficeDocumentFrameView)).animators != null) {
                // Cancels the whole set, both halves.
                pulseState.animators.cancel();
            }
        }
    }
}
