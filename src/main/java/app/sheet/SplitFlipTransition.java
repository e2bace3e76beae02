/*
 * Flips a slide from its old snapshot to its new one with two FlipAnimation halves running over
 * the slide's bounds. pause hides the slide view and adds, in the texture view's FrameLayout
 * parent, a back ImageView with the end bitmap and then a front ImageView with the start bitmap on
 * top. It reads direction bits from the flags and starts both animations with the same duration.
 * Only the back animation's end calls onFinish, which reports the effect ready to
 * presentationView. resume then shows the slide again and removes both images, so it must follow
 * pause.
 */
package app.sheet;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitFlipTransition extends SlideThumbnailTransition {

	private ImageView frontImage;
	private ImageView backImage;

	public SplitFlipTransition()  {
		super();
	}

	@Override
	public final int getFlags() {
		return 15;
	}

	@Override
	public int getDefaultFlags() {
		return 640;
	}

	@Override
	public final void pause() {
		final FrameLayout parent = (FrameLayout)this.textureView.getParent();
		this.bounds = this.slideView.getPixelBounds();
		this.slideView.setVisibility(View.INVISIBLE);
		final int x = (int)this.bounds.left;
		final int y = (int)this.bounds.top;
		final float right = this.bounds.right;
		final float bottom = this.bounds.bottom;
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int)this.bounds.width(), (int)this.bounds.height());
		/* Create the back image */
		this.backImage = new ImageView(this.slideView.getContext());
		this.backImage.setLayoutParams(params);
		// Added before the front image, so the front image is drawn over it.
		parent.addView(this.backImage);
		this.backImage.setImageBitmap(this.endBitmap);
		this.backImage.setX((float)x);
		this.backImage.setY((float)y);
		/* Create the front image */
		this.frontImage = new ImageView(this.slideView.getContext());
		this.frontImage.setLayoutParams(params);
		parent.addView(this.frontImage);
		this.frontImage.setImageBitmap(this.startBitmap);
		this.frontImage.setX((float)x);
		this.frontImage.setY((float)y);
		this.slideView.getOriginPoint();
		// Bit 0x80 becomes fromLeft, bit 0x4 becomes reverse, and bit 0x2 becomes flipY. Either
		// bit 0x1 or bit 0x4 makes the flip horizontal.
		final boolean animateLeft = (0 != (0x80 & this.flags));
		final boolean animateDown = (0 != (0x4 & this.flags));
		final boolean flippedYAxis = (0 != (0x2 & this.flags));
		final boolean diagonal = (0 != (0x1 & this.flags)) ||
			(0 != (0x4 & this.flags));
		final SplitFlipTransition me = this;
		final float density = parent.getContext().getResources()
				.getDisplayMetrics().density;
		// The back image plays the non-top half and the front image the top half, with otherwise
		// equal settings, so the two swing about the same edges in step.
		final Animation backImageAnim =
				new FlipAnimation(false, animateDown, diagonal,
						flippedYAxis, animateLeft, density);
		backImageAnim.setDuration((long) this.duration);
		backImageAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(final Animation arg0) {
                me.onFinish(me, true);
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationStart(final Animation arg0) {
            }
        });
		final Animation frontImageAnim =
				new FlipAnimation(true, animateDown, diagonal,
						flippedYAxis, animateLeft, density);
		frontImageAnim.setDuration((long) this.duration);
		// The front listener does nothing. Completion is taken from the back animation alone,
		// which has the same duration.
		frontImageAnim.setAnimationListener(new AnimationListener() {

		    @Override
            public void onAnimationEnd(final Animation arg0) {
		    }

		    @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

		    @Override
            public void onAnimationStart(final Animation arg0) {
            }
		});
		this.backImage.startAnimation(backImageAnim);
		this.frontImage.startAnimation(frontImageAnim);
	}

	@Override
	public final void onFinish(final PresentationEffect timedView, final boolean end) {
		// Unlike CrossFadeTransition, this keeps the slide hidden until resume.
		this.presentationView.onTransitionReady(timedView);
	}

	@Override
	public final void resume() {
		final FrameLayout parent = (FrameLayout)
				this.textureView.getParent();
		this.slideView.setVisibility(View.VISIBLE);
		parent.removeView(this.frontImage);
		parent.removeView(this.backImage);
		super.resume();
	}
}
