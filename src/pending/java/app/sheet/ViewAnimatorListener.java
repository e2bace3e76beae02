/*
 * Animator listener linking two scroll views. Animation start tells the first view's scroll helper
 * to begin with the second view. Animation end finishes with the first view's pending mode and
 * then invalidates its wrapper. Cancel and repeat add nothing.
 */
package app.sheet;

import android.animation.Animator;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ViewAnimatorListener implements Animator.AnimatorListener {
	private CoreTextScrollView view;
	private CoreTextScrollView secondaryView;
	   
	public ViewAnimatorListener(CoreTextScrollView view, CoreTextScrollView secondaryView)
	{
		this.view = view;
		this.secondaryView = secondaryView;
	}
	
    @Override
    public void onAnimationStart(Animator animation) {
    	view.scrollHelper.beginAnimation(secondaryView);
    }
	
    @Override
    public void onAnimationEnd(Animator animation) {
    	view.scrollHelper.endAnimation(secondaryView, view.pendingMode);
		// The wrapper is redrawn only after endAnimation has applied the pending mode.
		view.wrapper.invalidate();
	}
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
