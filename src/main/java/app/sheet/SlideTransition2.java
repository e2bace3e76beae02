/*
 * Reveals or hides a slide view with a tile pattern. createAnimation snapshots the view into a
 * bitmap, rotates that snapshot by the view's rotation, hides the real view, and shows the rotated
 * snapshot in a MaskedImageView added to the parent SingleSlideView. A filled mask bitmap is set
 * as the overlay, and TileRevealAnimation redraws that overlay frame by frame. The mask view, both
 * cached bitmaps and the animation are kept in a TransitionState per view. finishView uses that
 * state to set the final visibility, remove and release the mask view, and return the bitmaps to
 * BitmapCache. cancelAnimations cancels the stored animation.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class SlideTransition2 extends BaseMotionTransition {
	
	/**
	 * Maps each animated view to its TransitionState; entries are added in createAnimation and
	 * removed in finishView.
	 */
	private HashMap slideStates = new HashMap();
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	
	public int getFlags() {
		return 0xC0000000;
	}
	
	public int getDefaultFlags() {
		return 0;
	}
	
	protected ViewPropertyAnimator createAnimation(final View view) {
		final SingleSlideView parent = (SingleSlideView)view.getParent();
		
		// A view without a parent gets no animation and no state entry.
		if (parent == null) return null;
		
		int flags = this.flags;
		// The 0x80000000 bit of flags decides the direction passed to TileRevealAnimation and the
		// visibility finishView leaves behind.
		final boolean fadeIn = (flags & 0x80000000) != 0;
		
		rightBitmap = BitmapCache.obtain(null, view.getWidth(), view.getHeight());
		Canvas rightCanvas = new Canvas(rightBitmap);
		// Snapshots the view at its unrotated size before it is hidden.
		view.draw(rightCanvas);
		
		// Hides the real view so only the mask view shows during the animation.
		view.setVisibility(View.INVISIBLE);
		float theta = view.getRotation();
		
		Matrix transform = new Matrix();
		transform.setRotate(theta, 0, 0);
		// Rotates the snapshot about its top-left corner with filtering; the result can be larger
		// than the view, for example a 90 degree turn of a 200 by 100 view gives 100 by 200.
		Bitmap rotatedBitmap = Bitmap.createBitmap(rightBitmap, 0, 0, view.getWidth(), view.getHeight(), transform, true);
		
		// The mask and layout params use the rotated bitmap's size, not the view's.
		int targetWidth = rotatedBitmap.getWidth();
		int targetHeight = rotatedBitmap.getHeight();
		
		Paint paint = GraphicsUtils.sharedPaint();
		
		leftBitmap = BitmapCache.obtain(null, targetWidth, targetHeight);
		Canvas leftCanvas = new Canvas(leftBitmap);
		// Fills the mask with the shared paint so the overlay matches the rotated image's full
		// area.
		leftCanvas.drawRect(0, 0, targetWidth, targetHeight, paint);
		
		final MaskedImageView maskView = new MaskedImageView(view.getContext());
		maskView.setBackgroundColor(Color.TRANSPARENT);
		maskView.setOverlayWithOffsets(leftBitmap, 0, 0, targetWidth, targetHeight, false, false, null);
		maskView.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
		parent.addView(maskView);
		// Lays the mask view out at the original view's edges, so it sits where the hidden view
		// was.
		maskView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		maskView.setImageBitmap(rotatedBitmap);
		
		TileRevealAnimation animation = new TileRevealAnimation(maskView, fadeIn);
		animation.setDuration((long)duration);
		animation.setStartOffset((long)startDelay);
		// The listener gets this transition twice and the view being animated.
		animation.setAnimationListener(new SlideEndListener(this, this, view));
		
		// Stores everything finishView needs to undo this setup; startBitmap holds the mask and
		// endBitmap holds the snapshot.
		final TransitionState state = new TransitionState();
		state.maskView = maskView;
		state.parentView = parent;
		state.startBitmap = leftBitmap;
		state.endBitmap = rightBitmap;
		state.animation = animation;
		slideStates.put(view, state);
		maskView.startAnimation(animation);
		
		// Returns null because the tile animation runs on the mask view instead of the view
		// itself.
		return null;
	}
	
	public void finishView(View v) {
		// Hide or show the view depending on the flags
		v.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		
		// Return bitmaps to the bitmap cache
		TransitionState state = (TransitionState)slideStates.get(v);
		
		// Views with no stored state, such as ones whose parent was null, skip cleanup and go
		// straight to the superclass.
		if (state != null) {
			if (state.parentView != null) {
				state.parentView.removeView(state.maskView);
			}
			state.maskView.release();
			state.maskView = null;
			BitmapCache.recycle(state.startBitmap);
			BitmapCache.recycle(state.endBitmap);
			// Removing the entry keeps a second finishView from releasing the same mask view
			// again.
			slideStates.remove(v);
		}
		
		super.finishView(v);
	}
	
	void cancelAnimations(final BaseOfficeDocumentFrameView parentView, boolean setState, boolean cancelAnimations) {
		super.cancelAnimations(parentView, setState, cancelAnimations);
		parentView.clearAnimation();
		
		// Only an animation stored under this exact view is cancelled.
		if (slideStates.containsKey(parentView)) {
			TransitionState state = (TransitionState)slideStates.get(parentView);
			if (state.animation != null)
				state.animation.cancel();
		}
	}
}
