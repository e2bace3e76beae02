/*
 * Fades a color filter on an AnimatableFrameView from white to dark gray, using a property
 * animator instead of a ViewPropertyAnimator. createAnimation builds a ValueAnimator whose
 * ColorFilterUpdateListener2 repaints the view on each frame, wraps it in an AnimatorSet, records
 * that set for the view in a map and starts it. ColorFadeEndListener calls finishView when the
 * animator ends, and finishView removes the map entry. cancelAnimations looks the view up in the
 * same map to stop a set that is still running.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.AnimatableFrameView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * <p>Animates a color filter on an AnimatableFrameView from white to
 * dark gray.
 * </p>
 */
public final class ColorFadeAnimator
extends BaseFadeTransition {

    /**
     * Raw map from each animated View to its ColorFadeAnimatorHolder. A second createAnimation
     * call for the same view replaces the earlier entry.
     */
    private HashMap animators;

    public ColorFadeAnimator() {
        super();
        this.animators = new HashMap();
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // A view that cannot take a draw effect is finished at once and gets no animation.
        if (!(view instanceof AnimatableFrameView)) {
            this.finishView(view);
            return null;
        }
        final AnimatableFrameView animatable = (AnimatableFrameView)view;
        final ColorFadeAnimator me = this;
        view.setVisibility(View.VISIBLE);
        // ArgbEvaluator interpolates each channel separately, so halfway through, the color lies
        // midway between white and dark gray.
        final ValueAnimator animation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                Color.WHITE,
                Color.DKGRAY);
        final ColorFilterUpdateListener2 listener =
                new ColorFilterUpdateListener2(this, animatable, null);
        animation.addUpdateListener(listener);
        animation.setDuration((long) this.duration);
        animation.setStartDelay((long) this.startDelay);
        // The end listener is what later removes this view's map entry through finishView.
        animation.addListener(new ColorFadeEndListener(this, me, view));
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation);
        final ColorFadeAnimatorHolder holder = new ColorFadeAnimatorHolder();
        holder.animatorSet = animatorSet;
        this.animators.put(view, holder);
        animatorSet.start();
        // Returns null because the AnimatorSet drives the effect, not a ViewPropertyAnimator.
        return null;
    }

    @Override
    public final void finishView(final View view) {
        super.finishView(view);
        // The entry is removed only after the base class has finished the view.
        if (true == this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }

    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView view,
            final boolean restoreBitmap, final boolean finishedHiding) {
        super.cancelAnimations(view, restoreBitmap, finishedHiding);
        view.clearAnimation();
        // Only a view started here has a holder. Other views are stopped only by the base class
        // and clearAnimation.
        if (true == this.animators.containsKey(view)) {
            final ColorFadeAnimatorHolder holder =
                    (ColorFadeAnimatorHolder)this.animators.get(view);
            if (null != holder.animatorSet) {
                holder.animatorSet.cancel();
            }
        }
    }
}
