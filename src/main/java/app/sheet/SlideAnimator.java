/*
 * Slides a view vertically across its parent with the ViewPropertyAnimator that the base class
 * creates. The high bit of the flags picks the direction. createAnimation places the view just
 * outside one edge, animates y to just outside the other edge and stores the animator per view so
 * cancelAnimations can cancel it. finishView applies the final visibility and drops the entry.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * <p>Moves the view vertically in or out of its parent.
 * </p>
 */
public final class SlideAnimator
extends BaseFadeTransition {

	private HashMap animators;

	public SlideAnimator() {
		super();
		this.animators = new HashMap();
	}
	
	@Override
	public final int getFlags() {
		return 0xC0000000;
	}

	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		final boolean isSlideOut = (0 != (0x80000000 & this.flags));
		final View container = (View)view.getParent();
		// Without a parent, the view's own size is used as the container size.
		final View parent = (null == container) ? view : container;
		final FloatPair containerSize = new FloatPair(
				parent.getWidth(),
				parent.getHeight());
		// For a container 800 high and a view 100 high, sliding out moves y from -100 to 900 and
		// sliding in moves it from 900 to -100.
		final float startY = (true == isSlideOut) ? 
				-1f*view.getHeight() : (containerSize.y + view.getHeight());
		final float endY = (true == isSlideOut) ? 
				(containerSize.y + view.getHeight()) : -1f*view.getHeight();
		view.setY(startY);
		// The base animator is used without a null check, so the base class must return one.
		final ViewPropertyAnimator animation = super.createAnimation(view);
		animation.setStartDelay((long) startDelay);
		animation.y(endY);
		final SlideAnimatorHolder holder = new SlideAnimatorHolder();
		holder.animator = animation;
		this.animators.put(view, holder);
		return animation;
	}

	@Override
	public final void setViewVisibility(final View view,
			final int newVisibility) {
		super.setViewVisibility(view, newVisibility);
	}

	@Override
	public final void finishView(final View view) {
		final boolean isSlideOut = (0 != (0x80000000 & this.flags));
		// Sliding out ends invisible; sliding in ends visible.
		if (true == isSlideOut) {
			view.setVisibility(View.INVISIBLE);
		}
		else {
			view.setVisibility(View.VISIBLE);
		}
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
		if (true == this.animators.containsKey(view)) {
			final SlideAnimatorHolder holder =
					(SlideAnimatorHolder)this.animators.get(view);
			if (null != holder.animator) {
				holder.animator.cancel();
			}
		}
	}
}
