/*
 * Refreshes the thumbnails of the slide list's visible range, inclusive of both the first and the
 * last visible index, passing 0 as the first argument.
 */
package app.sheet;

import com.valroro.presentation.PresentationView;

public final class VisibleSlidesUpdater implements Runnable {
    private PresentationView view;

    public VisibleSlidesUpdater(PresentationView presentationView) {
        this.view = presentationView;
    }

    @Override
    public final void run() {
        int first = this.view.slideList.getFirstVisibleIndex();
        int last = this.view.slideList.getLastVisibleIndex();
        // subList throws if first is above last + 1 or if last reaches the item count; when last +
        // 1 equals first, the array is empty.
        this.view.refreshThumbnails(0, (SlideThumbnail[]) this.view.slideList.items
                .subList(first, last + 1).toArray(
                        new SlideThumbnail[(this.view.slideList.items.subList(first, last + 1)
                                .size())]));
    }
}
