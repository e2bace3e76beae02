/*
 * Animates a view in or out of its parent by combining a scale, an alpha fade and a PathAnimation2
 * along a quadratic curve sized from the parent. The high bit of the flags picks the direction:
 * when set, the view grows from 1x to 2x while fading out; otherwise it shrinks from 2x to 1x
 * while fading in. createAnimation starts the set with view.startAnimation and stores it per view
 * so cancelAnimations can cancel it. The path animation's end listener calls finishView, which
 * applies the final visibility, restores a hardware layer and drops the entry.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScalePathAnimator
extends BaseMotionTransition {

	/**
	 * Raw map from each animated View to its ScalePathAnimatorHolder.
	 */
	private HashMap animations;

	public ScalePathAnimator()  {
		super();
		this.animations = new HashMap();
	}

	@Override
	public final int getFlags() {
		return 0xC0000000;
	}

	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		// A software layer is used while the set runs; finishView switches the view back to a
		// hardware layer.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		final View parent = (View)view.getParent();
		// Without a parent there are no bounds to size the path from, so nothing starts and
		// finishView is not called.
		if (null == parent) {
			return null;
		}
		final boolean isDecrease = (0 != (0x80000000 & this.flags));
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1f);
		final Path path = new Path();
		final float originalWidth = (float)parent.getWidth();
		final float originalHeight = (float)parent.getHeight();
		// The curve spans 40% of the parent. A parent of 1000 by 500 gives scaleWidth 400 and
		// scaleHeight 200.
		final float scaleWidth = 0.40f * originalWidth;
		final float scaleHeight = 0.40f * originalHeight;
		float sx = 2f;
		float sy = 2f;
		float fromAlpha = 0f;
		float toAlpha = 1f;
		// sx and sy are the from and to scale factors, and both axes use them. The decrease case
		// runs from 1 to 2 and the other case from 2 to 1.
		sx = (true == isDecrease) ?
				1.0f : 2.0f;
		sy = (true == isDecrease) ?
				2.0f : 1.0f;
		fromAlpha = (true == isDecrease) ? 1f : 0f;
		toAlpha = 1.0f - fromAlpha;
		// The decrease case travels from (0,0) down to (0, scaleHeight), and the other case
		// travels back up. With the 1000 by 500 parent, the control point is (400, 100), which
		// bows the curve sideways.
		PointF source = (true == isDecrease) ?
				new PointF(0.0f, 0.0f) : new PointF(0.0f, scaleHeight);
		PointF control = new PointF(scaleWidth, scaleHeight * 0.5f);
		PointF dest = (true == isDecrease) ?
				new PointF(0.0f, scaleHeight) : new PointF(0.0f, 0.0f);
		{
			path.moveTo(source.x, source.y);
			path.quadTo(control.x, control.y, dest.x, dest.y);
		}
		final PathAnimation2 pathAnimation =
				new PathAnimation2(path);
		
		// Only the path animation gets the start offset and the end listener, so finishView runs
		// when it ends.
		pathAnimation.setFillAfter(true);
		pathAnimation.setDuration((long) this.duration);
		pathAnimation.setStartOffset((long) this.startDelay);
		pathAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(final Animation arg0) {
                ScalePathAnimator.this.finishView(view);
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
            }
		});
		final ScaleAnimation scaleAnimation = new ScaleAnimation(sx, sy, sx, sy);
		scaleAnimation.setDuration((long) this.duration);
		final AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration((long) this.duration);
		// Passing false lets each child keep its own interpolator.
		final AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		set.addAnimation(pathAnimation);
		final ScalePathAnimatorHolder holder = new ScalePathAnimatorHolder();
		holder.animationSet = set;
		this.animations.put(view, holder);
		// Returns null because the AnimationSet on the view drives the motion, not a
		// ViewPropertyAnimator.
		view.startAnimation(set);
		return null;
	}

	@Override
	public final void setViewVisibility(final View view,
			final int newVisibility) {
		final boolean isDecrease = (0 != (0x80000000 & this.flags));
		float alpha = 1.0f;
		// The alpha set here is the starting value of the fade: 1 when decreasing, 0 otherwise.
		alpha = (true == isDecrease) ? 1f : 0f;
		view.setAlpha(alpha);
		super.setViewVisibility(view, newVisibility);
	}

	@Override
	public final void finishView(final View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		final boolean isDecrease = (0 != (0x80000000 & this.flags));
		// The decrease case ends hidden; the other case ends shown.
		if (true == isDecrease) {
			view.setVisibility(View.INVISIBLE);
		}
		else {
			view.setVisibility(View.VISIBLE);
		}
		super.finishView(view);
		if (true == this.animations.containsKey(view)) {
			this.animations.remove(view);
		}
	}

	@Override
	final void cancelAnimations(final BaseOfficeDocumentFrameView view,
			final boolean restoreBitmap, final boolean finishedHiding) {
		super.cancelAnimations(view, restoreBitmap, finishedHiding);
		view.clearAnimation();
		// After cancel, the holder stays in the map until finishView runs.
		if (true == this.animations.containsKey(view)) {
			final ScalePathAnimatorHolder holder = (ScalePathAnimatorHolder)
					this.animations.get(view);
			if (null != holder.animationSet) {
				holder.animationSet.cancel();
			}
		}
	}
}
