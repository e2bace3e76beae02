/*
 * Runs a two-phase color animation on each AnimatableFrameView that a fade transition passes in.
 * One ArgbEvaluator animator goes from black to 0xff444444, and a second goes back to black; each
 * one pushes a color filter into the view's draw effect. The two are chained in an AnimatorSet,
 * which is stored per view in animators so that cancelAnimations can find and cancel it. When the
 * second phase ends, FadeEndListener clears the effect and calls finishView, which drops the map
 * entry before the base class finishes the view. Views of any other type skip the animation and
 * are finished at once.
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

public final class ColorFadeTransition extends BaseFadeTransition {
	
	/**
	 * Maps each animated view to the AnimatorHolder of its set; createAnimation adds entries and
	 * finishView removes them.
	 */
	private HashMap animators = new HashMap();
	
	protected ViewPropertyAnimator createAnimation(final View view) {
		if (!(view instanceof AnimatableFrameView)) {
			finishView(view);
			return null;
		}
		
		final AnimatableFrameView frameView = (AnimatableFrameView)view;
		
		view.setVisibility(View.VISIBLE);
		
		ValueAnimator interAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 
						Color.BLACK, 0xff444444);
		
		interAnimator.addUpdateListener(new ColorFilterUpdateListener(this, frameView));
		// Each phase takes half the duration, truncated to whole milliseconds: a duration of 1000
		// gives two 500 ms phases, and 999 gives two of 499.
		interAnimator.setDuration((long)(duration / 2.0f));
		// Only the first phase waits for startDelay; the second starts as soon as the first ends.
		interAnimator.setStartDelay((long)startDelay);
		
		ValueAnimator finalAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 
							0xff444444, Color.BLACK);
		
		finalAnimator.addUpdateListener(new ColorFadeUpdateListener(this, frameView));
		finalAnimator.setDuration((long)(duration / 2.0f));
		// The end listener sits on the second animator alone, so the effect is cleared and the
		// view finished only after both phases.
		finalAnimator.addListener(new FadeEndListener(frameView, this, view));
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(interAnimator);
		// Orders the return to black after the rise to 0xff444444.
		animatorSet.play(finalAnimator).after(interAnimator);
		
		final AnimatorHolder holder = new AnimatorHolder();
		holder.animatorSet = animatorSet;
		animators.put(view, holder);
		
		animatorSet.start();
		
		// Returns null because the AnimatorSet drives the view itself rather than a
		// ViewPropertyAnimator.
		return null;
	}
	
	@Override
	public void finishView(View v) {
		if (animators.containsKey(v))
			animators.remove(v);
		
		super.finishView(v);
	}
	
	@Override
	void cancelAnimations(final BaseOfficeDocumentFrameView parentView, boolean setState, boolean cancelAnimations) {
		super.cancelAnimations(parentView, setState, cancelAnimations);
		parentView.clearAnimation();
		
		// Only a set registered under this exact view is cancelled; without an entry only the base
		// cancellation and clearAnimation apply.
		if (animators.containsKey(parentView)) {
			AnimatorHolder holder = (AnimatorHolder)animators.get(parentView);
			if (holder.animatorSet != null)
				holder.animatorSet.cancel();
		}
	}
}
