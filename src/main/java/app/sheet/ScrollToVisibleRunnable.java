/*
 * AutoAdvanceTimer posts this to refresh the thumbnails currently visible in the slide list,
 * passing 0 as the first argument.
 */
package app.sheet;

final class ScrollToVisibleRunnable implements Runnable {

    private AutoAdvanceTimer owner;

    ScrollToVisibleRunnable(AutoAdvanceTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int first = this.owner.view.slideList.getFirstVisibleIndex();
        int last = this.owner.view.slideList.getLastVisibleIndex();
        // subList's end index is exclusive, so last + 1 includes the last visible item. With first
        // 2 and last 5, four thumbnails are refreshed.
        this.owner.view.refreshThumbnails(0, (SlideThumbnail[]) this.owner.view.slideList.items
                .subList(first, last + 1).toArray(
                        new SlideThumbnail[(this.owner.view.slideList.items.subList(first, last + 1)
                                .size())]));
    }
}
