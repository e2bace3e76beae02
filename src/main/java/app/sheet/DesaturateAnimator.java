/*
 * Drains the color from an AnimatableFrameView, from full saturation to grayscale, using a
 * property animator instead of a ViewPropertyAnimator. createAnimation builds a float
 * ValueAnimator whose SaturationUpdateListener applies a color matrix on each frame, wraps it in
 * an AnimatorSet, stores that set for the view in a map and starts it. DesaturateEndListener calls
 * finishView at the end, which removes the entry. cancelAnimations uses the same map to cancel a
 * running set.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.AnimatableFrameView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * <p>Animates the saturation of an AnimatableFrameView from full color
 * to grayscale.
 * </p>
 */
public final class DesaturateAnimator
extends BaseFadeTransition {

    /**
     * Raw map from each animated View to its DesaturateAnimatorHolder. Starting the same view
     * again replaces its earlier entry.
     */
    private HashMap animators;

    public DesaturateAnimator() {
        super();
        this.animators = new HashMap();
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // A view that cannot take a draw effect is finished immediately and is not animated.
        if (!(view instanceof AnimatableFrameView)) {
            this.finishView(view);
            return null;
        }
        final AnimatableFrameView animatable = (AnimatableFrameView)view;
        final DesaturateAnimator me = this;
        view.setVisibility(View.VISIBLE);
        // The value is the saturation. At the midpoint, 0.5, colors keep half their saturation.
        final ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
        final SaturationUpdateListener listener =
                new SaturationUpdateListener(this, animatable, null);
        animation.addUpdateListener(listener);
        animation.setDuration((long) this.duration);
        animation.setStartDelay((long) this.startDelay);
        // The end listener removes this view's map entry through finishView.
        animation.addListener(new DesaturateEndListener(this, me, view));
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation);
        final DesaturateAnimatorHolder holder = new DesaturateAnimatorHolder();
        holder.animatorSet = animatorSet;
        this.animators.put(view, holder);
        animatorSet.start();
        // Returns null because the AnimatorSet drives the effect, not a ViewPropertyAnimator.
        return null;
    }

    @Override
    public final void finishView(final View view) {
        super.finishView(view);
        if (true == this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }

    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView view,
            final boolean restoreBitmap, final boolean finishedHiding) {
        super.cancelAnimations(view, restoreBitmap, finishedHiding);
        view.clearAnimation();
        // Only views started here have a holder to cancel.
        if (true == this.animators.containsKey(view)) {
            final DesaturateAnimatorHolder holder =
                    (DesaturateAnimatorHolder)this.animators.get(view);
            if (null != holder.animatorSet) {
                holder.animatorSet.cancel();
            }
        }
    }
}
