/*
 * Renders a bitmap transition into a TextureView: prepareTexture must run first to store the view
 * and its two bitmaps, then createAnimation builds a PageTransition of getLayerType and starts an
 * AnimationRenderer on that view.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.HashMap;

public class TextureTransition extends SlideTransition {
	private HashMap holders = new HashMap();

	final void prepareTexture(View view, Tag target, Bitmap from, Bitmap to, int newFlags, float maxTime, float slow, float fast) {
		super.setup(target, newFlags, maxTime, slow, fast);
		TextureHolder holder = new TextureHolder();

		holder.startBitmap = from;
		holder.endBitmap = to;
		holder.view = view;
		this.holders.put(view, holder);
	}

	public int getLayerType() {
		return TransitionTypes.STREAK;
	}

	@Override
	protected ViewPropertyAnimator createAnimation(View view) {
		super.createAnimation(view);
		// A view without a prior prepareTexture call has no holder here, and the next line throws
		// NullPointerException.
		TextureHolder holder = (TextureHolder) this.holders.get(view);

		holder.animator = PageTransition.create(getLayerType());
		holder.animator.setBitmaps(holder.startBitmap, holder.endBitmap);
		holder.animator.configure(this.duration, this.flags);

		// The view must be a TextureView or this cast throws.
		holder.renderer = new AnimationRenderer(holder.view.getContext(), (TextureView) holder.view, holder.animator, this);
		holder.renderer.start();

		return null;
	}

	@Override
	public void finishView(View view) {
		super.finishView(view);
	}
}
