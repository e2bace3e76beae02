/*
 * Spins a view a quarter turn while fading it and moving it along a curved path, with the sign bit
 * of the inherited flags choosing the direction. It uses view Animations instead of a
 * ViewPropertyAnimator: a rotation, an alpha change and a path animation run together in an
 * AnimationSet that the view starts itself, so createAnimation returns null. The set is kept per
 * view so cancelAnimations can cancel it. finishView restores a hardware layer, sets the final
 * visibility and drops the record.
 */
package app.sheet;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SpinFadeAnimator extends BaseFadeTransition {
	private HashMap<View, SpinHolder> animators;

	public SpinFadeAnimator() {
		this.animators = new HashMap<View, SpinHolder>();
	}

	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		boolean b = true;
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);

		if((this.flags & Integer.MIN_VALUE) == 0x0) b = false;

		// The AlphaAnimation multiplies with the view's own alpha, so the view is made visible and
		// opaque first; otherwise a 0 preset by setViewVisibility would hide the whole animation.
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1.0f);

		// toDegrees(-pi/2) is -90. With the bit set the view rotates from 0 to -90 and fades from
		// 1 to 0; with it clear the view rotates from -90 to 0 and fades from 0 to 1.
		final float n4 = (float)(b ? 0.0 : Math.toDegrees(-1.5707963267948966));
		final float toDegrees = (float)(b ? Math.toDegrees(-1.5707963267948966) : 0.0);
		final float n = 1.0f - (b ? 1.0f : 0.0f);

		View parent = (View)view.getParent();
		if(parent == null) parent = view;

		final FloatPair size = new FloatPair(parent.getWidth(), parent.getHeight());
		final float n5 = size.x * 0.35f;
		final float n6 = size.y * 0.35f;
		final FloatPoint2 start, end;

		// Example: a 1000 by 600 parent gives offsets of 350 and 210, so the path runs between (0,
		// 0) and (350, -210).
		start = b ? new FloatPoint2(0.0f, 0.0f) : new FloatPoint2(n5, -n6);
		end = b ? new FloatPoint2(n5, -n6) : new FloatPoint2(0.0f, 0.0f);

		final Path path = new Path();
		path.moveTo(start.xPos, start.yPos);
		// The first control point equals the start and the second is (-n5, n6), so the curve
		// bulges toward the lower left before it reaches the end.
		path.cubicTo(start.xPos, start.yPos, -n5, n6, end.xPos, end.yPos);
		final PathAnimation2 pathAnimation = new PathAnimation2(path);
		pathAnimation.setFillAfter(true);
		pathAnimation.setDuration((long)this.duration);
		pathAnimation.setAnimationListener((Animation.AnimationListener)new SpinEndListener(this, this, view));

		// The two-argument RotateAnimation pivots at the view's top-left corner.
		final RotateAnimation rotateAnimation = new RotateAnimation(n4, toDegrees);
		rotateAnimation.setDuration((long)this.duration);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(1f - n, n);
		alphaAnimation.setDuration((long)this.duration);

		final AnimationSet set = new AnimationSet(false);
		set.setStartOffset((long)this.startDelay);
		set.addAnimation((Animation)rotateAnimation);
		set.addAnimation((Animation)alphaAnimation);
		set.addAnimation((Animation)pathAnimation);
		final SpinHolder animator = new SpinHolder(this, (byte) 0);
		animator.set = set;
		this.animators.put(view, animator);
		view.startAnimation((Animation)set);
		return null;
	}

	@Override
	public final void setViewVisibility(final View view, final int n) {
		view.setAlpha(((this.flags & Integer.MIN_VALUE) != 0x0) ? 1f : 0f);
		super.setViewVisibility(view, n);
	}

	@Override
	public final void finishView(final View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
		view.setVisibility(((this.flags & Integer.MIN_VALUE) != 0x0) ? View.INVISIBLE : View.VISIBLE);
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
			final AnimationSet set = this.animators.get(view).set;
			if (set != null) {
				set.cancel();
			}
		}
	}
}
