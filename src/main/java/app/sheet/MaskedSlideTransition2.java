/*
 * Plays a wipe between two slide bitmaps with Android views laid over the texture view's parent.
 * pause places an ImageView showing endBitmap over the slide bounds. It then places a
 * MaskedImageView showing startBitmap on top, masked by a gradient bitmap whose offset is animated
 * across the slide. When the y animator ends, onFinish removes and releases the mask view,
 * recycles the mask bitmap and notifies presentationView. resume then removes the overlay before
 * the superclass resumes.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class MaskedSlideTransition2 extends SlideThumbnailTransition {
    private MaskedImageView maskView;
    private FrameLayout parentLayout;
    private ImageView overlayView;
    private Bitmap maskBitmap;

    @Override
    public final int getFlags() {
        // 15 is the union of the four bits 0x1, 0x2, 0x4 and 0x8 that pause tests.
        return 15;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    public final void pause() {
        this.parentLayout = (FrameLayout) this.textureView.getParent();
        this.bounds = this.slideView.getPixelBounds();

        int left = (int) this.bounds.left;
        int top = (int) this.bounds.top;

        float maskX = 0.0F;
        float maskY = 0.0F;
        float maskEndX = 0.0F;
        float maskEndY = 0.0F;
        float gradientStartX = 0.0F;
        float gradientEndX = 0.0F;
        float gradientStartY = 0.0F;
        float gradientEndY = 0.0F;

        float right = this.bounds.right;
        float bottom = this.bounds.bottom;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) this.bounds.width(), (int) this.bounds.height());

        this.overlayView = new ImageView(this.slideView.getContext());
        this.overlayView.setLayoutParams(params);
        // Added before the mask view, so the mask view added later sits above it in the
        // FrameLayout.
        this.parentLayout.addView(this.overlayView);

        this.overlayView.setImageBitmap(this.endBitmap);
        this.overlayView.setX(left);
        this.overlayView.setY(top);

        boolean fromRight = ((this.flags & 0x2) != 0);
        boolean fromLeft = ((this.flags & 0x8) != 0);
        boolean fromTop = ((this.flags & 0x1) != 0);
        boolean fromBottom = ((this.flags & 0x4) != 0);

        // The gradient runs along x only when 0x1 or 0x4 is set and neither 0x2 nor 0x8 is; any
        // other mix, including none, takes the y branch.
        boolean xDirection = (fromTop || fromBottom);
        boolean yDirection = (fromLeft || fromRight);
        if (xDirection && !yDirection) {
            // The gradient covers the first or last tenth of the side, e.g. with w = 1000 and 0x1
            // set it runs from x 0 to 100, and with 0x4 from 1000 to 900.
            gradientStartX = fromTop ? 0.0F : 1.0F;
            gradientEndX = fromTop ? 0.1F : 0.9F;
            gradientStartY = 0.0F;
            gradientEndY = 0.0F;
        } else {
            gradientStartX = 0.0F;
            gradientEndX = 0.0F;
            gradientStartY = fromRight ? 1.0F : 0.0F;
            gradientEndY = fromRight ? 0.9F : 0.1F;
        }

        int w = (int) this.bounds.width();
        int h = (int) this.bounds.height();

        gradientStartX *= w;
        gradientEndX *= w;
        gradientStartY *= h;
        gradientEndY *= h;

        // The mask offset travels the full width or height, e.g. with 0x4 set it moves from x = w
        // to 0, and with 0x8 set from y = h to 0.
        if (xDirection && !yDirection) {
            maskX = fromBottom ? w : 0.0F;
            maskEndX = fromBottom ? 0.0F : w;
            maskY = 0.0F;
            maskEndY = 0.0F;
        } else {
            maskX = 0.0F;
            maskEndX = 0.0F;
            maskY = fromLeft ? h : 0.0F;
            maskEndY = fromLeft ? 0.0F : h;
        }

        FloatPoint2 maskPoint = new FloatPoint2(maskX, maskY);
        FloatPoint2 endPoint = new FloatPoint2(maskEndX, maskEndY);

        Paint paint = GraphicsUtils.sharedPaint();

        this.maskBitmap = BitmapCache.obtain(this.maskBitmap, w, h);

        // Color 0 is fully transparent and -1 is opaque white, so the mask fades from transparent
        // at the start point to opaque at the end point and stays opaque past it under CLAMP.
        int[] colors = { 0, -1 };
        LinearGradient gc = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY, colors, null, Shader.TileMode.CLAMP);

        Canvas canvas = new Canvas(this.maskBitmap);
        paint.setShader(gc);
        canvas.drawRect(0.0F, 0.0F, w, h, paint);

        this.maskView = new MaskedImageView(this.slideView.getContext());
        this.maskView.setBackgroundColor(Color.TRANSPARENT);

        // True only for the direction mix in the first clause and only on an axis the mask
        // actually moves along; e.g. 0x4 alone gives an x offset but no y offset.
        boolean shouldOffsetX = (((!fromRight && !xDirection) || (xDirection && !fromTop)) && (maskPoint.xPos != 0.0F || endPoint.xPos != 0.0F));

        boolean shouldOffsetY = (((!fromRight && !xDirection) || (xDirection && !fromTop)) && (maskPoint.yPos != 0.0F || endPoint.yPos != 0.0F));

        this.maskView.setOverlayWithOffsets(this.maskBitmap, (int) maskPoint.xPos, (int) maskPoint.yPos, w, h, shouldOffsetX, shouldOffsetY, null);

        this.maskView.setLayoutParams(params);
        this.parentLayout.addView(this.maskView);

        this.maskView.setImageBitmap(this.startBitmap);
        this.maskView.setX(left);
        this.maskView.setY(top);

        // Both axes are animated for the same duration even when one stays at 0, and one
        // AnimatorSet starts them together.
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(this.maskView, "maskX", new int[] { (int) maskPoint.xPos, (int) endPoint.xPos });
        xAnimator.setDuration((long) this.duration);

        ObjectAnimator yAnimator = ObjectAnimator.ofInt(this.maskView, "maskY", new int[] { (int) maskPoint.yPos, (int) endPoint.yPos });
        yAnimator.setDuration((long) this.duration);
        // Only the y animator carries the end listener; it shares the x animator's duration, so
        // onFinish runs when the wipe is complete.
        yAnimator.addListener(new MaskedSlideListener(this, this));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xAnimator).with(yAnimator);
        animatorSet.start();
    }

    @Override
    public final void onFinish(PresentationEffect effect, boolean earlyStop) {
        // The overlay showing endBitmap stays in place here; resume removes it.
        this.parentLayout.removeView(this.maskView);
        this.maskView.release();
        this.maskView = null;

        BitmapCache.recycle(this.maskBitmap);

        this.presentationView.onTransitionReady(effect);
    }

    @Override
    public final void resume() {
        FrameLayout frameLayout = (FrameLayout) this.textureView.getParent();
        frameLayout.removeView(this.overlayView);

        this.overlayView = null;

        // The overlay is removed before the superclass resumes.
        super.resume();
    }
}
