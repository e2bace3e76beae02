/*
 * Runs a per-view tint animation: TintUpdateListener turns each ArgbEvaluator frame into a
 * SRC_ATOP filter drawn with multiply, and TintEndListener calls finishView when it ends. Started
 * sets are kept in holders until finishView removes them, which lets cancelAnimations cancel a
 * running one. createAnimation drives the animator directly and always returns null.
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
 * Animates a color filter tint on an AnimatableFrameView from gray to a light red.
 */
public final class ColorPulseTransition extends BaseFadeTransition {
	private HashMap holders = new HashMap();

	@Override
	protected final ViewPropertyAnimator createAnimation(View view) {
		if (!(view instanceof AnimatableFrameView)) {
			// Views that are not AnimatableFrameView skip the tint and are finished straight away.
			finishView(view);
			return null;
		}

		final AnimatableFrameView drawView = (AnimatableFrameView) view;

		final int startColor = Color.GRAY;
		final int endColor = Color.argb(255, 229, 127, 127);

		view.setVisibility(View.VISIBLE);

		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
		// The bounds argument is null, so setDrawEffect receives no rectangle.
		TintUpdateListener listener = new TintUpdateListener(this, drawView, null);
		colorAnimation.addUpdateListener(listener);

		colorAnimation.setDuration((long) this.duration);
		colorAnimation.setStartDelay((long) startDelay);
		colorAnimation.addListener(new TintEndListener(this, view));

		AnimatorSet set = new AnimatorSet();
		set.play(colorAnimation);

		ColorPulseHolder holder = new ColorPulseHolder();
		holder.set = set;
		// Replaces any holder already stored for the view.
		holders.put(view, holder);

		set.start();

		return null;
	}

	@Override
	public final void finishView(View view) {
		super.finishView(view);

		if (holders.containsKey(view))
			holders.remove(view);
	}

	@Override
	final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean immediate, boolean endAnimation) {
		super.cancelAnimations(view, immediate, endAnimation);
		view.clearAnimation();

		if (holders.containsKey(view)) {
			ColorPulseHolder holder = (ColorPulseHolder) holders.get(view);

			if (holder.set != null)
				holder.set.cancel();
		}
	}
}
