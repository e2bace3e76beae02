/*
 * Zooms and fades from startBitmap to endBitmap with two ImageViews laid over the hidden slide.
 * pause adds a back view showing endBitmap at alpha 0 and a front view showing startBitmap above
 * it, then runs one AnimatorSet. In it the front scales away and fades out while the back scales
 * toward 1 and fades in, and two short scale steps on the back follow. When the last step ends,
 * onFinish shows the slide again and notifies presentationView; resume then hides and removes both
 * views.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ZoomFadeTransition extends SlideThumbnailTransition {
    private ImageView frontView;
    private ImageView backView;

    @Override
    public int getFlags() {
        return 192;
    }

    @Override
    public int getDefaultFlags() {
        return 512;
    }

    @Override
    public final void pause() {
        FrameLayout parentLayout = (FrameLayout) this.textureView.getParent();
        this.bounds = this.slideView.getPixelBounds();

        // The slide stays hidden until onFinish, and the two image views stand in for it.
        this.slideView.setVisibility(View.INVISIBLE);

        int left = (int) this.bounds.left;
        int top = (int) this.bounds.top;

        float right = this.bounds.right;
        float bottom = this.bounds.bottom;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) this.bounds.width(), (int) this.bounds.height());

        this.backView = new ImageView(this.slideView.getContext());
        this.backView.setLayoutParams(params);
        parentLayout.addView(this.backView);

        this.backView.setImageBitmap(this.endBitmap);
        this.backView.setX(left);
        this.backView.setY(top);
        this.backView.setBackgroundColor(Color.TRANSPARENT);
        this.backView.setAlpha(0.0F);

        this.frontView = new ImageView(this.slideView.getContext());
        this.frontView.setLayoutParams(params);
        // Added after the back view, so the front view draws above it.
        parentLayout.addView(this.frontView);

        this.frontView.setImageBitmap(this.startBitmap);
        this.frontView.setX(left);
        this.frontView.setY(top);
        this.frontView.setBackgroundColor(Color.TRANSPARENT);
        this.frontView.setAlpha(1.0F);

        // With bit 0x80 the front shrinks to 0.5 while the back comes down from 1.5; without it
        // the front grows to 1.5 and the back grows from 0.5.
        boolean reversed = ((this.flags & 0x100) != 0);
        boolean inOut = ((this.flags & 0x80) != 0);

        // The phases add up to the whole duration, e.g. 1000 ms gives 800 ms for the main phase
        // and 100 ms for each of the two steps.
        float d1 = 0.8F * this.duration;
        float d2 = 0.1F * this.duration;

        float frontScale = inOut ? 0.5F : 1.5F;
        float backScale = inOut ? 1.5F : 0.5F;
        // Without 0x100 both step scales are 1.0, so the two short steps do not move; with 0x100
        // and 0x80 the back goes 1.5, 0.98, 1.02, then 1.0.
        float bounceScale1 = inOut ? (1.0F - (reversed ? 0.02F : 0.0F)) : (1.0F + (reversed ? 0.02F : 0.0F));
        float bounceScale2 = inOut ? (1.0F + (reversed ? 0.02F : 0.0F)) : (1.0F - (reversed ? 0.02F : 0.0F));

        ObjectAnimator frontAnimX = ObjectAnimator.ofFloat(this.frontView, "scaleX", new float[] { 1.0F, frontScale });
        frontAnimX.setDuration((long) d1);

        ObjectAnimator frontAnimY = ObjectAnimator.ofFloat(this.frontView, "scaleY", new float[] { 1.0F, frontScale });
        frontAnimY.setDuration((long) d1);

        ObjectAnimator fadeOutFrontAnim = ObjectAnimator.ofFloat(this.frontView, "alpha", new float[] { 1.0F, 0.0F });
        fadeOutFrontAnim.setDuration((long) d1);

        ObjectAnimator backAnimX1 = ObjectAnimator.ofFloat(this.backView, "scaleX", new float[] { backScale, bounceScale1 });
        backAnimX1.setDuration((long) d1);

        ObjectAnimator backAnimY1 = ObjectAnimator.ofFloat(this.backView, "scaleY", new float[] { backScale, bounceScale1 });
        backAnimY1.setDuration((long) d1);

        ObjectAnimator fadeInBackAnim = ObjectAnimator.ofFloat(this.backView, "alpha", new float[] { 0.0F, 1.0F });
        fadeInBackAnim.setDuration((long) d1);

        ObjectAnimator backAnimX2 = ObjectAnimator.ofFloat(this.backView, "scaleX", new float[] { bounceScale1, bounceScale2 });
        backAnimX2.setDuration((long) d2);

        ObjectAnimator backAnimY2 = ObjectAnimator.ofFloat(this.backView, "scaleY", new float[] { bounceScale1, bounceScale2 });
        backAnimY2.setDuration((long) d2);

        ObjectAnimator backAnimX3 = ObjectAnimator.ofFloat(this.backView, "scaleX", new float[] { bounceScale2, 1.0F });
        backAnimX3.setDuration((long) d2);

        ObjectAnimator backAnimY3 = ObjectAnimator.ofFloat(this.backView, "scaleY", new float[] { bounceScale2, 1.0F });
        backAnimY3.setDuration((long) d2);
        // Only the final step carries the end listener, so onFinish runs after the whole chain.
        backAnimY3.addListener(new ZoomFadeListener(this, this));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(frontAnimX).with(frontAnimY).with(fadeOutFrontAnim).with(backAnimX1).with(backAnimY1).with(fadeInBackAnim);

        // The first step starts after the fade-in and the second after the first step's y
        // animator; each x animator runs alongside its y animator through with.
        animatorSet.play(backAnimX2).with(backAnimY2).after(fadeInBackAnim);
        animatorSet.play(backAnimX3).with(backAnimY3).after(backAnimY2);

        animatorSet.start();
    }

    @Override
    public final void onFinish(PresentationEffect effect, boolean earlyStop) {
        // The image views are not removed here; resume does that.
        this.slideView.setVisibility(View.VISIBLE);

        this.presentationView.onTransitionReady(effect);
    }

    @Override
    public final void resume() {
        FrameLayout parentLayout = (FrameLayout) this.textureView.getParent();
        this.frontView.setVisibility(View.INVISIBLE);
        this.backView.setVisibility(View.INVISIBLE);

        parentLayout.removeView(this.frontView);
        parentLayout.removeView(this.backView);
        super.resume();
    }
}
