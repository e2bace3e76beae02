/*
 * Flips a slide from its start image to its end image using two image views laid over the slide in
 * the texture view's parent. pause hides the slide, stacks the end bitmap under the start bitmap
 * at the slide's pixel bounds, and starts the first half of the flip on the front image.
 * FlipEndListener then starts the second half on the back image. onFinish only reports readiness
 * to the presentation view. resume removes both images, shows the slide again and defers to the
 * base class, so it expects pause to have added them.
 */
package app.sheet;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FlipPageTransition extends SlideThumbnailTransition {
	ImageView backView;
	ImageView frontView;
	
	@Override
	public final int getFlags() {
		return 5;
	}
	
	@Override
	public final int getDefaultFlags() {
		return 512;
	}
	
	@Override
	public final void pause() {
		final FrameLayout viewGroup = (FrameLayout)this.textureView.getParent();
		this.bounds = this.slideView.getPixelBounds();
		this.slideView.setVisibility(View.INVISIBLE);
		final int n = (int)this.bounds.left;
		final int n2 = (int)this.bounds.top;
		final int n3 = (int)this.bounds.right;
		final float n4 = this.bounds.bottom;
		this.bounds.width();
		final int n5 = (int)this.bounds.height();
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)this.bounds.width(), (int)this.bounds.height());
		this.backView = new ImageView(this.slideView.getContext());
		this.backView.setLayoutParams(layoutParams);
		// The back image is added first so that the front image, added later, draws above it in
		// the FrameLayout.
		viewGroup.addView((View)this.backView);
		this.backView.setImageBitmap(this.endBitmap);
		this.backView.setX((float)n);
		this.backView.setY((float)n2);
		this.frontView = new ImageView(this.slideView.getContext());
		this.frontView.setLayoutParams(layoutParams);
		viewGroup.addView((View)this.frontView);
		this.frontView.setImageBitmap(this.startBitmap);
		this.frontView.setX((float)n);
		this.frontView.setY((float)n2);
		final float density = viewGroup.getContext().getResources().getDisplayMetrics().density;
		// Bit 0x1 of the flags picks the direction and moves the pivot from the slide's left edge
		// to its right edge.
		final boolean b = !((this.flags & 0x1) == 0x0);
		// Depth scales with height and density: a slide 400 px tall at density 2 gets 100. Each
		// half of the flip gets half the duration.
		final Flip3DAnimation flip3DAnimation = new Flip3DAnimation(b, -90.0f, 0.0f, 10.0f, (float)(b ? n3 : n), n2 + n5 / 2.0f, 0.0f, (float)n5 * density / 8.0f, false);
		flip3DAnimation.setDuration((long)(this.duration / 2.0f));
		flip3DAnimation.setAnimationListener((Animation.AnimationListener)new FlipStartListener(this, this));
		final Flip3DAnimation flip3DAnimation2 = new Flip3DAnimation(b, 0.0f, 90.0f, 10.0f, (float)(b ? n3 : n), n2 + n5 / 2.0f, 0.0f, (float)n5 * density / 8.0f, true);
		flip3DAnimation2.setDuration((long)(this.duration / 2.0f));
		flip3DAnimation2.setAnimationListener((Animation.AnimationListener)new FlipEndListener(this, flip3DAnimation));
		this.slideView.getOriginPoint();
		this.backView.setVisibility(View.INVISIBLE);
		this.frontView.startAnimation((Animation)flip3DAnimation2);
	}
	
	@Override
	public final void onFinish(final PresentationEffect presentationEffect, final boolean b) {
		this.presentationView.onTransitionReady(presentationEffect);
	}
	
	@Override
	public final void resume() {
		final FrameLayout viewGroup = (FrameLayout)this.textureView.getParent();
		this.slideView.setVisibility(View.VISIBLE);
		viewGroup.removeView((View)this.frontView);
		viewGroup.removeView((View)this.backView);
		super.resume();
	}
}
