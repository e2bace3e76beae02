/*
 * Animates each AnimatableFrameView that a fade transition passes in with a float from 1.0 to 0.25
 * over the full duration after the start delay. ScaleYMatrixUpdateListener applies each value as a
 * color-matrix draw effect. The set is stored per view in animators for cancelAnimations.
 * ScaleYEndListener calls finishView at the end, which lets the base class finish the view and
 * then removes the entry. Views of any other type are finished immediately.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.AnimatableFrameView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleYTransition extends BaseFadeTransition {
	
	private HashMap animators = new HashMap();
	
	protected ViewPropertyAnimator createAnimation(final View view) {
		if (!(view instanceof AnimatableFrameView)) {
			finishView(view);
			return null;
		}
		
		final AnimatableFrameView frameView = (AnimatableFrameView)view;
		
		view.setVisibility(View.VISIBLE);
		// At the end green and blue are at a quarter strength; see ScaleYMatrixUpdateListener.
		ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.25f);
		animator.addUpdateListener(new ScaleYMatrixUpdateListener(this, frameView, null));
		animator.setDuration((long)(duration));
		animator.setStartDelay((long)startDelay);
		animator.addListener(new ScaleYEndListener(this, view));
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator);			
		ScaleYAnimatorHolder holder = new ScaleYAnimatorHolder();
		holder.animatorSet = animatorSet;
		
		animators.put(view, holder);
		animatorSet.start();
		
		// Returns null because the AnimatorSet drives the view itself.
		return null;
	}
	
	@Override
	public void finishView(View v) {
		super.finishView(v);
		
		if (animators.containsKey(v))
			animators.remove(v);
	}
		
	@Override
	void cancelAnimations(final BaseOfficeDocumentFrameView parentView, boolean setState, boolean cancelAnimations) {
		super.cancelAnimations(parentView, setState, cancelAnimations);
		parentView.clearAnimation();
		
		// Only a set registered under this exact view is cancelled.
		if (animators.containsKey(parentView)) {
			ScaleYAnimatorHolder holder = (ScaleYAnimatorHolder)animators.get(parentView);
			if (holder.animatorSet != null)
				holder.animatorSet.cancel();
		}
	}
}
