/*
 * Reveals the end slide through a shape cut into the start slide's image. pause places a plain
 * image of the end bitmap at the slide's bounds, then a masked image of the start bitmap above it,
 * and runs a ShapeMaskAnimation on the masked view with a MaskRevealListener attached. onFinish
 * removes the masked view, releases it and returns its mask bitmap to BitmapCache before
 * signalling the presentation view. resume later removes the end image and calls the superclass.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class MaskRevealTransition extends SlideThumbnailTransition {
    private FrameLayout parent;
    private MaskedImageView maskView;
    private ImageView image;
    private Bitmap maskBitmap;

    @Override
    public final int getFlags() {
        return 50331840;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    public final void pause() {
        this.parent = (FrameLayout) this.textureView.getParent();
        this.bounds = this.slideView.getPixelBounds();
        int x = (int) this.bounds.left;
        int y = (int) this.bounds.top;
        float xs = this.bounds.right;
        float ys = this.bounds.bottom;
        FrameLayout.LayoutParams scaleParams =
                new FrameLayout.LayoutParams((int) this.bounds.width(), (int) this.bounds.height());
        this.image = new ImageView(this.slideView.getContext());
        this.image.setLayoutParams(scaleParams);
        this.parent.addView(this.image);
        this.image.setImageBitmap(this.endBitmap);
        this.image.setX(x);
        this.image.setY(y);
        int width = (int) this.bounds.width();
        int height = (int) this.bounds.height();
        Paint paint = GraphicsUtils.sharedPaint();
        // The field's previous bitmap is handed to BitmapCache.obtain together with the size
        // needed for this slide.
        this.maskBitmap = BitmapCache.obtain(this.maskBitmap, width, height);
        Canvas canvas = new Canvas(this.maskBitmap);
        // The mask starts fully drawn with the shared paint; ShapeMaskAnimation replaces the
        // overlay with its own bitmap on each frame.
        canvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);
        this.maskView = new MaskedImageView(this.slideView.getContext());
        this.maskView.setBackgroundColor(Color.TRANSPARENT);
        this.maskView.setOverlayWithOffsets(this.maskBitmap, 0, 0, width, height, false, false, null);
        this.maskView.setLayoutParams(scaleParams);
        this.parent.addView(this.maskView);
        // The masked view is added after the end image, so it is drawn on top of it.
        this.maskView.setImageBitmap(this.startBitmap);
        this.maskView.setX(x);
        this.maskView.setY(y);
        // Only the shape bits of flags are passed, matching the 16777216 and 33554432 cases in
        // ShapeMaskAnimation; reveal is true so the cut grows from nothing, and vertical is false
        // so a diamond or circle is sized by width alone.
        ShapeMaskAnimation maskAnimation = new ShapeMaskAnimation(this.maskView, true,
                this.flags & 50331648, false);
        maskAnimation.setDuration((long) this.duration);
        maskAnimation.setAnimationListener(new MaskRevealListener(this, this));
        this.maskView.startAnimation(maskAnimation);
    }

    @Override
    public final void onFinish(PresentationEffect effect, boolean canceled) {
        // Only the masked view is removed here; the end image stays until resume removes it.
        this.parent.removeView(this.maskView);
        this.maskView.release();
        this.maskView = null;
        // The field still refers to this bitmap, and it is handed to BitmapCache.obtain again on
        // the next pause.
        BitmapCache.recycle(this.maskBitmap);
        this.presentationView.onTransitionReady(effect);
    }

    @Override
    public final void resume() {
        FrameLayout parent = (FrameLayout) this.textureView.getParent();
        parent.removeView(this.image);
        this.image = null;
        super.resume();
    }
}
