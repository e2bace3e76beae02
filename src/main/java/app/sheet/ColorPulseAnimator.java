/*
 * Pulses a view's tint from grey to a second color on AnimatableFrameView instances, and finishes
 * any other view at once. Each call to createAnimation builds and starts its own AnimatorSet,
 * records it in a per-view map and returns null, so callers get no ViewPropertyAnimator to drive.
 * ColorEndListener calls finishView when the pulse ends, which clears the map entry, and
 * cancelAnimations looks the set up in that map to stop it.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.AnimatableFrameView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ColorPulseAnimator extends BaseFadeTransition
{
    private HashMap<View, ColorSetHolder> animators;
    
    public ColorPulseAnimator() {
        this.animators = new HashMap<View, ColorSetHolder>();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // Views that cannot take a draw effect skip the pulse and are finished immediately.
        if (!(view instanceof AnimatableFrameView)) {
            this.finishView(view);
            return null;
        }
        final AnimatableFrameView animatableFrameView = (AnimatableFrameView)view;
        final int argb = Color.argb(255, 0xE5, 0x7F, 0x7F);
		final int argb2 = Color.argb(255, 0x88, 0x88, 0x88);
        view.setVisibility(View.VISIBLE);
        // ArgbEvaluator interpolates each channel separately, from grey (0x88 in every channel) to
        // argb.
        final ValueAnimator ofObject = ValueAnimator.ofObject((TypeEvaluator)new ArgbEvaluator(), new Object[] { argb2, argb });
		ofObject.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ColorUpdateListener(this, animatableFrameView, (Rect)null));
		ofObject.setDuration((long)this.duration);
        ofObject.setStartDelay((long)this.startDelay);
        ofObject.addListener((Animator.AnimatorListener)new ColorEndListener(this, this, view));
        final AnimatorSet set = new AnimatorSet();
        set.play((Animator)ofObject);
		set.start();
        final ColorSetHolder animator = new ColorSetHolder(this, (byte) 0);
        animator.set = set;
        // A later pulse on the same view replaces its entry.
        this.animators.put(view, animator);
        return null;
    }
    
    @Override
    public final void finishView(final View view) {
        super.finishView(view);
        if (this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }
    
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView view, final boolean b, final boolean b2) {
        super.cancelAnimations(view, b, b2);
        view.clearAnimation();
        if (this.animators.containsKey(view)) {
            final AnimatorSet object = this.animators.get(view).set;
            if (object != null) {
                object.cancel();
            }
        }
    }
}
