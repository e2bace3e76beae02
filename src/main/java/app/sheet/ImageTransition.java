/*
 * Shows a clock-wipe transition over a slide's pixel bounds by stacking two views in the texture
 * view's parent FrameLayout. Below is a plain ImageView holding endBitmap; above it is a
 * MaskedImageView holding startBitmap with a filled mask overlay, on which ClockWipeAnimation
 * runs. pause builds both views and starts the wipe. onFinish removes and releases the mask view,
 * recycles the mask bitmap and tells presentationView the effect is ready. resume removes the
 * image view and then defers to the superclass, so the end image stays on screen from onFinish
 * until resume.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class ImageTransition extends SlideThumbnailTransition {

	private MaskedImageView maskView;
	private Bitmap maskBitmap;
	private FrameLayout container;
	private ImageView imageView;

	public int getFlags() {
		return 0;
	}

	public int getDefaultFlags() {
		return 0;
	}

	@Override
	public void pause() {
		// Keeps the container for onFinish, which removes the mask view from it.
		container = (FrameLayout)textureView.getParent();
		bounds = slideView.getPixelBounds();
		final int startX = (int)bounds.left;
		final int startY = (int)bounds.top;
		final float right = bounds.right;
		final float bottom = bounds.bottom;
	
		// Add the image view
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)bounds.width(), (int)bounds.height());
		imageView = new ImageView(slideView.getContext());
		imageView.setLayoutParams(layoutParams);
		container.addView(imageView);
		imageView.setImageBitmap(endBitmap);
		imageView.setX(startX);
		imageView.setY(startY);

		// Initialize mask view
		final int maskWidth = (int)bounds.width();
		final int maskHeight = (int)bounds.height();
		Paint paint = new Paint();
		// Passes the previous maskBitmap to the cache together with the current size.
		maskBitmap = BitmapCache.obtain(maskBitmap, maskWidth, maskHeight);
		Canvas canvas = new Canvas(maskBitmap);
		// Fills the whole mask with a default Paint, so the overlay starts fully covered.
		canvas.drawRect(0, 0, maskWidth, maskHeight, paint);
		
		// Add the masked image view
		maskView = new MaskedImageView(slideView.getContext());
		maskView.setBackgroundColor(Color.TRANSPARENT);
		maskView.setOverlayWithOffsets(maskBitmap, 0, 0, maskWidth, maskHeight, false, false, null);
		maskView.setLayoutParams(layoutParams);
		container.addView(maskView);
		maskView.setImageBitmap(startBitmap);
		maskView.setX(startX);
		maskView.setY(startY);
		
		// Start the animation
		ClockWipeAnimation animation = new ClockWipeAnimation(maskView, true);
		animation.setDuration((long)this.duration);
		// The listener is built with this transition passed twice.
		animation.setAnimationListener(new ImageEndListener(this, this));
		maskView.startAnimation(animation);		
	}
	
	/**
	 * Relies on the container and maskView set up in pause; afterwards maskView is null.
	 */
	public void onFinish(final PresentationEffect effect, boolean animated) {
		// Cleanup
		container.removeView(maskView);
		maskView.release();
		maskView = null;
		BitmapCache.recycle(maskBitmap);
		
		presentationView.onTransitionReady(effect);
	}
	
	@Override
	public void resume() {
		// Remove image view
		FrameLayout parent = (FrameLayout)textureView.getParent();
		// Removes the image view added in pause before the superclass resumes; textureView's
		// parent is expected to still be that container.
		parent.removeView(imageView);
		imageView = null;
		
		super.resume();
	}

}
