package app.sheet;

import android.view.View;

import com.valroro.presentation.SingleSlideView;

/**
 * Renders a slide thumbnail once the slide view it waits for has finished its layout, then stops
 * listening.
 */
public final class ThumbnailLayoutListener implements View.OnLayoutChangeListener {
    private SlideThumbnail thumbnail;

    public ThumbnailLayoutListener(SlideThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        this.thumbnail.updateThumbnail((SingleSlideView) view);
    }
}
