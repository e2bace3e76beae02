/*
 * Holds one slide's thumbnail state: it renders a SingleSlideView into a bitmap, keeps a copy
 * sized for the target ImageView, and later places that copy into the ImageView. updateIfNeeded
 * skips slides already shown, loads the slide into the view through renderSlide and then calls
 * updateThumbnail. applyThumbnail takes the pending bitmap and removes the progress bar. The
 * listener is told after each update attempt and each change to hidden. createThumbnailView builds
 * the off-screen view that these methods render from.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valroro.o2.api.O2Log;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

public final class SlideThumbnail implements Confirmable {
    public final GroupShape3 slide;
    /**
     * Pending bitmap waiting for applyThumbnail; null before any render and once applied.
     */
    public Bitmap scaledThumbnail;
    private Bitmap rawThumbnail;
    /**
     * Starts from the slide's locked field.
     */
    private boolean hidden;
    public final float scale;

    /**
     * True once a bitmap is shown; updateIfNeeded returns early while it is set, and
     * clearImageFlag(true) allows a new render.
     */
    public boolean imageSet;
    public ImageView imageView;
    public ProgressBar progressBar;

    private SlideRenderCallback listener;

    public void clearImageFlag(boolean clear) {
        if (clear)
            imageSet = false;
    }

    public SlideThumbnail(GroupShape3 slide, float scale, SlideRenderCallback listener) {
        hidden = slide.locked;
        scaledThumbnail = null;
        this.imageSet = false;
        this.slide = slide;
        this.listener = listener;
        this.scale = scale;
    }

    public void updateThumbnail(final SingleSlideView view) {

        float height = view.getHeight();
        float width = view.getWidth();
        float ratio = height / width;

        // Nothing is rendered when scale or the height-to-width ratio is not positive, but the
        // listener is still notified below.
        if (scale > 0.0 && ratio > 0.0) {
            // During layout the capture is put off to a ThumbnailLayoutListener registered on the
            // view.
            if(view.isInLayout()) {
                view.addOnLayoutChangeListener(new ThumbnailLayoutListener((this)));
            }
            else
            {
                // The previous raw bitmap is passed to BitmapCache.obtain together with the view's
                // current size.
                rawThumbnail = view.renderToBitmap(BitmapCache.obtain(rawThumbnail, view.getWidth(), view.getHeight()));
                new StringBuilder().append("updateThumbnailImageFromView thumbnail length before being down scaled: ").append(rawThumbnail.getByteCount());

                // A plain copy is kept when there is no ImageView or it already matches the view's
                // size; otherwise the bitmap is scaled to the ImageView, and copied instead when
                // scaleDown returns the same bitmap.
                if(imageView == null || (imageView.getWidth() == view.getWidth()&& imageView.getHeight() == view.getHeight()))
                    scaledThumbnail = rawThumbnail.copy(rawThumbnail.getConfig(), false);
                else {
                    scaledThumbnail = BitmapCache.scaleDown(rawThumbnail,imageView.getWidth(),imageView.getHeight());
                    if (scaledThumbnail != rawThumbnail)
                        new StringBuilder().append("updateThumbnailImageFromView thumbnail length after being down scaled: ").append(scaledThumbnail.getByteCount());
                    else
                        scaledThumbnail = rawThumbnail.copy(rawThumbnail.getConfig(), false);
                }

                // The raw bitmap goes back to BitmapCache.recycle, which is why the kept thumbnail
                // is in every branch a copy or a separate scaled bitmap.
                BitmapCache.recycle(rawThumbnail);
            }
        }

        notifyListener();
    }

    private void notifyListener() {
        if (listener!= null)
            listener.onSlideRendered(this);
    }

    public void setHidden(boolean hidden) {
        new StringBuilder().append("SetHidden: ").append(hidden);
        this.hidden = hidden;
        notifyListener();
    }

    public boolean getHidden() {
        new StringBuilder().append("GetHidden: ").append(hidden);
        return hidden;
    }

     @Override
    public boolean isDone() {
        return true;
    }

    public void applyThumbnail() {
        // Does nothing until a bitmap is pending; imageView must be set by then, because it is
        // used without a null check.
        if(scaledThumbnail!= null) {
            if(progressBar != null && progressBar.getParent() != null)
                ((ViewGroup)progressBar.getParent()).removeView(progressBar);

            imageView.setImageBitmap(scaledThumbnail);
            imageSet = true;
            // Cleared so a later call cannot set the same bitmap twice; the ImageView now holds
            // it.
            scaledThumbnail = null;
        }
    }

    public static void updateIfNeeded(SingleSlideView view, SlideThumbnail thumbnail)
    {
        if(thumbnail.imageSet)
            return;

        if (!renderSlide(view, thumbnail.slide))
            return;
        thumbnail.updateThumbnail(view);
    }

    /**
     * Loads slide into view and lays it out; false when that fails, so that nothing is captured.
     */
    public static boolean renderSlide(SingleSlideView view, GroupShape3 slide)
    {
        // Failures are logged and swallowed.
        try {
            // The view is active only while the slide is set and laid out.
            view.setActive(true);
            view.setSlide(slide);
            view.relayoutChildren();
            view.setActive(false);
            return true;
        } catch (Exception e) {
            O2Log.e("CreateThumbnail", "Create thumbnail failed");
            O2Log.caughtException(e);
            return false;
        }
    }

    public static SingleSlideView createThumbnailView(PresentationView presentation, float width, ShapeGroup3 slide)
    {
        // BitmapCache.trim(2) runs before each new thumbnail view is created.
        BitmapCache.trim(2);

        SingleSlideView view = new SingleSlideView(presentation.getContext(), null);
        view.setLocked(true);

        // Height keeps the slide's aspect ratio: width 200 for a 1000x750 slide gives height 150
        // and a scale of 0.2.
        float height = (float) (width * slide._height / slide._width);
        view.setScale2((float) (width / slide._width));
        view.layout(0, 0, (int) width, (int) height);
        view.listener2 = presentation;
        view.controller = presentation;

        return view;
    }
}
