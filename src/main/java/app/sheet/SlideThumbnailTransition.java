/*
 * A PresentationEffect that holds a slide view's texture view and pixel bounds together with start
 * and end bitmaps for a transition. start forwards to the private initialize, which passes the
 * callback, target surface and position to the base setup with a scale of 1.0. pause and resume
 * only defer to the base, and onFinish does nothing.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.presentation.SingleSlideView;

public class SlideThumbnailTransition extends PresentationEffect implements Tag {
    Bitmap endBitmap;
    Bitmap startBitmap;
    TextureView textureView;
    SingleSlideView slideView;
    protected PIXEL_RECT bounds;

    private void initialize(Tag callback, SingleSlideView slide, Bitmap startBitmap, Bitmap endBitmap, int targetSurface, float x, float y, float scale) {
        super.setup(callback, targetSurface, x, y, scale);
        this.startBitmap = startBitmap;
        this.endBitmap = endBitmap;
        this.textureView = slide.textureView;
        slideView = slide;
        bounds = slide.getPixelBounds();
    }

    public final void start(Tag callback, SingleSlideView slide, Bitmap startBitmap, Bitmap endBitmap, int targetSurface, float x, float y, float scale) {
        this.initialize(callback, slide, startBitmap, endBitmap, targetSurface, x, y, 1.0F);
    }

    @Override
    public void pause() { super.pause(); }
    @Override
    public void resume() { super.resume(); }

    public void onFinish(PresentationEffect presentationEffect, boolean cancelled) {

    }

}
