/*
 * Cross-fades a slide from a snapshot of its old content to a snapshot of its new content. pause
 * hides the slide view and stacks two ImageViews over its pixel bounds in the texture view's
 * FrameLayout parent. It then animates their alpha either one after the other or together,
 * depending on a flag bit. The second fade's end listener calls onFinish, which shows the slide
 * again and reports the effect ready to presentationView. resume must follow pause, because it
 * removes the two overlay images that pause created.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class CrossFadeTransition extends
		SlideThumbnailTransition {

	private ImageView newImage;
	private ImageView oldImage;

	public CrossFadeTransition() {
		super();
		/* Everything done in super() */
	}

	@Override
	public final int getFlags() {
		return 512;
	}
	
	@Override
	public final int getDefaultFlags() {
	    return 2048;
	}

	@Override
	public final void pause() {
		final FrameLayout parent = (FrameLayout) this.textureView.getParent();
		// The overlays take the slide's pixel bounds, truncated to ints for position and size.
		this.bounds = this.slideView.getPixelBounds();
		this.slideView.setVisibility(View.INVISIBLE);
		final int x = (int) this.bounds.left;
		final int y = (int) this.bounds.top;
		final float right = this.bounds.right;
		final float bottom = this.bounds.bottom;
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) this.bounds.width(),
				(int) this.bounds.height());
		{
			// Added first, so it sits under the old image in the FrameLayout. It starts fully
			// transparent.
			this.newImage = new ImageView(this.slideView.getContext());
			this.newImage.setLayoutParams(params);
			parent.addView(this.newImage);
			this.newImage.setImageBitmap(this.endBitmap);
			this.newImage.setX((float) x);
			this.newImage.setY((float) y);
			this.newImage.setBackgroundColor(Color.TRANSPARENT);
			this.newImage.setAlpha(0f);
			{
				this.oldImage = new ImageView(this.slideView.getContext());
				this.oldImage.setLayoutParams(params);
				// Added after the new image, so it draws on top and hides it until it fades.
				parent.addView(this.oldImage);
				this.oldImage.setImageBitmap(this.startBitmap);
				this.oldImage.setX((float) x);
				this.oldImage.setY((float) y);
				this.oldImage.setBackgroundColor(Color.TRANSPARENT);
				this.oldImage.setAlpha(1.0f);
				final float duration = this.duration;
				final float halfDuration = duration * 0.5f;
				// Bit 0x200 of the current flags selects the sequential fade.
				final boolean reversed = (0 != (0x200 & this.flags));
				if (true == reversed) {
					// fade the old slide out fully, then fade the new one in
					final ObjectAnimator crossfade1 =
							ObjectAnimator.ofFloat(this.oldImage, "alpha", 1f,
									0f);
					// Each half takes half the duration. A duration of 1000 ms gives 500 ms of
					// fade-out followed by 500 ms of fade-in, 1000 ms in total.
					crossfade1.setDuration((long) halfDuration);
					final ObjectAnimator crossfade2 =
							ObjectAnimator.ofFloat(this.newImage, "alpha", 0f,
									1f);
					crossfade2.setDuration((long) halfDuration);
					// The end listener is on the later fade, so onFinish runs only after both
					// fades are done.
					crossfade2.addListener(new CrossFadeEndListener(this, this));
					final AnimatorSet crossfades = new AnimatorSet();
					crossfades.play(crossfade1);
					crossfades.play(crossfade2).after(crossfade1);
					crossfades.start();
				} else {
					final ObjectAnimator crossfade1 =
							ObjectAnimator.ofFloat(this.oldImage, "alpha", 1f,
									0f);
					crossfade1.setDuration((long) duration);
					final ObjectAnimator crossfade2 =
							ObjectAnimator.ofFloat(this.newImage, "alpha", 0f,
									1f);
					crossfade2.setDuration((long) duration);
					crossfade2.addListener(new ReverseCrossFadeEndListener(
							this, this));
					final AnimatorSet crossfades = new AnimatorSet();
					// Both fades run at the same time over the full duration, so the old image
					// disappears as the new one appears.
					crossfades.play(crossfade1).with(crossfade2);
					crossfades.start();
				}
			}
		}
	}

	@Override
	public final void onFinish(final PresentationEffect effect,
			final boolean complete) {
		// The slide becomes visible again while the overlays are still attached. resume is what
		// removes them.
		this.slideView.setVisibility(View.VISIBLE);
		this.presentationView.onTransitionReady(effect);
	}

	@Override
	public final void resume() {
		final FrameLayout parent = (FrameLayout) this.textureView.getParent();
		// Assumes pause has already set both image fields.
		this.oldImage.setVisibility(View.INVISIBLE);
		this.newImage.setVisibility(View.INVISIBLE);
		parent.removeView(this.oldImage);
		parent.removeView(this.newImage);
		super.resume();
	}
}
