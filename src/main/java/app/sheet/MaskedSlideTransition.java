/*
 * Runs a wipe on one slide element by covering it with a masked snapshot of itself.
 * createAnimation draws the view into a cached bitmap, hides the view and rotates the snapshot to
 * the view's rotation. It then puts a MaskedImageView showing the snapshot on the parent slide and
 * starts a WipeAnimation on that overlay. The overlay, bitmaps and wipe are kept per view in
 * activeTransitions. When the wipe ends, finishView removes the overlay and recycles the bitmaps,
 * and cancelAnimations uses the same state to stop the wipe.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class MaskedSlideTransition extends BaseMotionTransition {
	private Bitmap snapshot;
	private Bitmap maskBitmap;
	private HashMap activeTransitions = new HashMap();

	public MaskedSlideTransition() {
	}

	@Override
	public final int getFlags() {
		return -1073741824;
	}

	@Override
	public final int getDefaultFlags() {
		return 0;
	}

	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		// The parent must be a SingleSlideView or the cast throws. A detached view gets no
		// animation.
		final SingleSlideView parentSlideView = (SingleSlideView) view.getParent();
		if (parentSlideView == null) {
			return null;
		} else {
			final MaskedSlideTransition transition = this;
			// The sign bit of the flags selects the mirrored wipe, and in finishView it leaves the
			// view invisible rather than visible.
			final boolean reverse = (super.flags & Integer.MIN_VALUE) != 0;
			Bitmap tmp = BitmapCache.obtain(null, view.getWidth(), view.getHeight());
			this.snapshot = tmp;
			Canvas snapshotCanvas = new Canvas(tmp);
			view.draw(snapshotCanvas);
			view.setVisibility(View.INVISIBLE);
			float rotation = view.getRotation();
			Matrix rotationMatrix = new Matrix();
			rotationMatrix.setRotate(rotation, 0.0F, 0.0F);
			// With a rotation matrix, createBitmap returns a bitmap sized to the rotated bounds,
			// so width and height below can exceed the view's size.
			Bitmap rotatedSnapshot = Bitmap.createBitmap(this.snapshot, 0, 0, view.getWidth(), view
			        .getHeight(), rotationMatrix, true);
			int width = rotatedSnapshot.getWidth();
			int height = rotatedSnapshot.getHeight();
			Paint paint = GraphicsUtils.sharedPaint();
			tmp = BitmapCache.obtain(null, width, height);
			this.maskBitmap = tmp;
			Canvas maskCanvas = new Canvas(tmp);
			maskCanvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);
			MaskedImageView maskView = new MaskedImageView(view.getContext());
			maskView.setBackgroundColor(Color.TRANSPARENT);
			maskView.setOverlayWithOffsets(this.maskBitmap, 0, 0, width, height, false, false, null);
			maskView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			parentSlideView.addView(maskView);
			maskView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			maskView.setImageBitmap(rotatedSnapshot);
			WipeAnimation wipe;
			wipe = new WipeAnimation(maskView, reverse);
			wipe.setDuration((long) super.duration);
			wipe.setStartOffset((long) super.startDelay);
			wipe.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animationSource) {
				}

				public void onAnimationEnd(Animation animationSource) {
					transition.finishView(view);
				}

				public void onAnimationRepeat(Animation animationSource) {
				}
			});
			TransitionState2 state = new TransitionState2(this, (byte) 0);
			state.maskView = maskView;
			state.parentSlide = parentSlideView;
			state.mask = this.maskBitmap;
			state.snapshot = this.snapshot;
			state.wipeAnimation = wipe;
			this.activeTransitions.put(view, state);
			maskView.startAnimation(wipe);
			// No property animator is returned, because the wipe on the overlay drives the effect
			// and its listener ends it.
			return null;
		}
	}

	@Override
	public final void finishView(View view) {
		view.setVisibility((super.flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
		TransitionState2 state;
		// Without stored state, for example on a second call, only the visibility is set and the
		// superclass is called.
		if ((state = (TransitionState2) this.activeTransitions.get(view)) != null) {
			if (state.parentSlide != null) {
				state.parentSlide.removeView(state.maskView);
			}

			state.maskView.release();
			state.maskView = null;
			BitmapCache.recycle(state.mask);
			BitmapCache.recycle(state.snapshot);
			this.activeTransitions.remove(view);
		}

		super.finishView(view);
	}

	@Override
	final void cancelAnimations(BaseOfficeDocumentFrameView target, boolean var2, boolean forCleanup) {
		super.cancelAnimations(target, var2, forCleanup);
		// clearAnimation affects only the element, but the wipe runs on the overlay, so it is
		// cancelled through the stored state.
		target.clearAnimation();
		if (this.activeTransitions.containsKey(target)) {
			TransitionState2 state = (TransitionState2) this.activeTransitions.get(target);
			if (state.wipeAnimation != null) {
				state.wipeAnimation.cancel();
			}
		}

	}
}
