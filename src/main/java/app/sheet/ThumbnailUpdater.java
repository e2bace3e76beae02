/*
 * Pairs a slide view with its SlideThumbnail so that execute can later call updateThumbnail on
 * that view.
 */
package app.sheet;

import com.valroro.presentation.SingleSlideView;

final class ThumbnailUpdater {
    final SingleSlideView slideView;
    final SlideThumbnail thumbnail;

    public ThumbnailUpdater(SingleSlideView slide, SlideThumbnail content, GroupShape3 parent) {

        slideView = slide;
        thumbnail = content;
    }

    public void execute() {
        thumbnail.updateThumbnail(slideView);
    }
}
