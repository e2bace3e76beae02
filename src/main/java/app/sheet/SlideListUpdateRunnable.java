/*
 * Second step posted by RefreshSlidesRunnable. It refreshes the thumbnails of the visible range,
 * then registers a SlideListCallback on the thumbnail scroll view.
 */
package app.sheet;

final class SlideListUpdateRunnable implements Runnable {

    final RefreshSlidesRunnable owner;

    SlideListUpdateRunnable(RefreshSlidesRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int first = this.owner.view.slideList.getFirstVisibleIndex();
        int last = this.owner.view.slideList.getLastVisibleIndex();
        // The inclusive first-to-last range becomes the exclusive subList end last + 1. When first
        // equals last, exactly one thumbnail is refreshed.
        this.owner.view.refreshThumbnails(0, (SlideThumbnail[]) this.owner.view.slideList.items
                .subList(first, last + 1).toArray(
                        new SlideThumbnail[(this.owner.view.slideList.items.subList(first, last + 1)
                                .size())]));
        this.owner.view.thumbnailScrollView.addScrollCallback(new SlideListCallback(this));
    }
}
