/*
 * Animates a slide change with two image views laid over the slide: the start bitmap grows, slides
 * sideways and fades out while the end bitmap slides in from further along and fades in. pause
 * hides the real slide, adds both images to the texture view's parent at the slide's pixel bounds
 * and starts a three-stage AnimatorSet. When the last stage ends, onFinish shows the slide again
 * and tells the presentation view the transition is ready. resume removes both images before
 * calling the superclass, so pause must have run first.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FlipTransition2 extends SlideThumbnailTransition {
    private ImageView fromImage;
    private ImageView toImage;

    @Override
    public final int getFlags() {
        return 517;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    public final void pause() {
        FrameLayout parent = (FrameLayout) this.textureView.getParent();
        // The bounds are kept on the shared field and also place both overlays, so the images line
        // up with the slide on screen.
        this.bounds = this.slideView.getPixelBounds();
        // The real slide stays hidden while the overlays animate; onFinish makes it visible again.
        this.slideView.setVisibility(View.INVISIBLE);
        int x = (int) this.bounds.left;
        int y = (int) this.bounds.top;
        float xs = this.bounds.right;
        float ys = this.bounds.bottom;
        FrameLayout.LayoutParams scaleParams =
                new FrameLayout.LayoutParams((int) this.bounds.width(), (int) this.bounds.height());
        this.toImage = new ImageView(this.slideView.getContext());
        this.toImage.setLayoutParams(scaleParams);
        parent.addView(this.toImage);
        this.toImage.setImageBitmap(this.endBitmap);
        this.toImage.setX(x);
        this.toImage.setY(y);
        this.toImage.setBackgroundColor(Color.TRANSPARENT);
        // The end image starts fully transparent and only fades in during the final stage.
        this.toImage.setAlpha(0.0F);
        // The start image is added after the end image, so it is drawn on top of it.
        this.fromImage = new ImageView(this.slideView.getContext());
        this.fromImage.setLayoutParams(scaleParams);
        parent.addView(this.fromImage);
        this.fromImage.setImageBitmap(this.startBitmap);
        this.fromImage.setX(x);
        this.fromImage.setY(y);
        this.fromImage.setBackgroundColor(Color.TRANSPARENT);
        this.fromImage.setAlpha(1.0F);
        // Bit 1 of flags picks the direction: when set the offsets are positive, otherwise density
        // is negated and every offset points the other way.
        boolean reverse = (this.flags & 1) != 0;
        float density = parent.getContext().getResources().getDisplayMetrics().density;
        if (!reverse) {
            density = -density;
        }
        // offset is 20 dp in pixels; with density 2 it is 40, or -40 when bit 1 is clear.
        float offset = 20.0F * density;
        float adjustX = (float) x;
        float endX = adjustX + offset;
        float adjust2X = endX + offset;
        // startX lies two offsets past the slide and each later keyframe steps back by one.
        // Example with x 100 and offset 40: the start image moves 100 to 140, then 140 to 180; the
        // end image moves 180 to 140, then 140 to 100, and the last stage runs from 100 to 100.
        float startX = adjustX + (2.0F * density) * 20.0F;
        float halfStart = startX - offset;
        float quarterStart = halfStart - offset;
        // Two move stages of 45% and one hold of 10% add up to the whole duration; 1000 ms gives
        // 450, 100 and 450.
        long moveTime = (long) (0.45F * this.duration);
        long holdTime = (long) (0.1F * this.duration);
        // Stage one: the start image grows to 104%, fades out and shifts one offset, while the end
        // image grows and moves from startX to halfStart at zero alpha.
        ObjectAnimator scaleXFrom = ObjectAnimator.ofFloat(this.fromImage, "scaleX", new float[]{1.0F, 1.04F});
        scaleXFrom.setDuration(moveTime);
        ObjectAnimator scaleYFrom = ObjectAnimator.ofFloat(this.fromImage, "scaleY", new float[]{1.0F, 1.04F});
        scaleYFrom.setDuration(moveTime);
        ObjectAnimator alphaFrom = ObjectAnimator.ofFloat(this.fromImage, "alpha", new float[]{1.0F, 0.0F});
        alphaFrom.setDuration(moveTime);
        ObjectAnimator xFrom = ObjectAnimator.ofFloat(this.fromImage, "X", new float[]{(float) x, endX});
        xFrom.setDuration(moveTime);
        ObjectAnimator scaleXTo = ObjectAnimator.ofFloat(this.toImage, "scaleX", new float[]{1.0F, 1.04F});
        scaleXTo.setDuration(moveTime);
        ObjectAnimator scaleYTo = ObjectAnimator.ofFloat(this.toImage, "scaleY", new float[]{1.0F, 1.04F});
        scaleYTo.setDuration(moveTime);
        ObjectAnimator xTo = ObjectAnimator.ofFloat(this.toImage, "X", new float[]{startX, halfStart});
        xTo.setDuration(moveTime);
        // Hold stage: both alphas stay at 0 and the end image stays at 104% while both images
        // drift one more offset.
        ObjectAnimator alphaFromHold = ObjectAnimator.ofFloat(this.fromImage, "alpha", new float[]{0.0F, 0.0F});
        alphaFromHold.setDuration(holdTime);
        ObjectAnimator xFromHold = ObjectAnimator.ofFloat(this.fromImage, "X", new float[]{endX, adjust2X});
        xFromHold.setDuration(holdTime);
        ObjectAnimator scaleXToHold = ObjectAnimator.ofFloat(this.toImage, "scaleX", new float[]{1.04F, 1.04F});
        scaleXToHold.setDuration(holdTime);
        ObjectAnimator scaleYToHold = ObjectAnimator.ofFloat(this.toImage, "scaleY", new float[]{1.04F, 1.04F});
        scaleYToHold.setDuration(holdTime);
        ObjectAnimator xToHold = ObjectAnimator.ofFloat(this.toImage, "X", new float[]{halfStart, quarterStart});
        xToHold.setDuration(holdTime);
        ObjectAnimator alphaToHold = ObjectAnimator.ofFloat(this.toImage, "alpha", new float[]{0.0F, 0.0F});
        alphaToHold.setDuration(holdTime);
        // Final stage: the end image shrinks back to 100%, fades to full opacity and moves to the
        // slide's x.
        ObjectAnimator scaleXToBack = ObjectAnimator.ofFloat(this.toImage, "scaleX", new float[]{1.04F, 1.0F});
        scaleXToBack.setDuration(moveTime);
        ObjectAnimator scaleYToBack = ObjectAnimator.ofFloat(this.toImage, "scaleY", new float[]{1.04F, 1.0F});
        scaleYToBack.setDuration(moveTime);
        ObjectAnimator alphaToBack = ObjectAnimator.ofFloat(this.toImage, "alpha", new float[]{0.0F, 1.0F});
        alphaToBack.setDuration(moveTime);
        ObjectAnimator xToBack = ObjectAnimator.ofFloat(this.toImage, "X", new float[]{quarterStart, adjustX});
        xToBack.setDuration(moveTime);
        // The end listener sits on one animator of the final stage; all four animators of that
        // stage start together with the same duration.
        Animator.AnimatorListener listener = new FlipEndListener2(this, this);
        scaleYToBack.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        // Stage two is chained after xTo and stage three after xToHold; each of these belongs to
        // the previous stage with that stage's duration, so the stages run back to back.
        animatorSet.play(scaleXFrom).with(scaleYFrom).with(alphaFrom).with(xFrom).with(scaleXTo).with(scaleYTo).with(xTo);
        animatorSet.play(scaleXToHold).with(scaleYToHold).with(xToHold).with(alphaToHold).with(xFromHold).with(alphaFromHold).after(xTo);
        animatorSet.play(scaleXToBack).with(scaleYToBack).with(xToBack).with(alphaToBack)
                .after(xToHold);
        animatorSet.start();
    }

    @Override
    public final void onFinish(PresentationEffect effect, boolean canceled) {
        // The overlay images are still attached here; resume removes them.
        this.slideView.setVisibility(View.VISIBLE);
        this.presentationView.onTransitionReady(effect);
    }

    @Override
    public final void resume() {
        FrameLayout parent = (FrameLayout) this.textureView.getParent();
        // Overlays are hidden and detached before super.resume; calling resume without an earlier
        // pause leaves these fields null and throws.
        this.fromImage.setVisibility(View.INVISIBLE);
        this.toImage.setVisibility(View.INVISIBLE);
        parent.removeView(this.fromImage);
        parent.removeView(this.toImage);
        super.resume();
    }
}
