/*
 * Scrolls the thumbnail view to the selected slide's offset along the list's axis only, either
 * smoothly or at once, then requests a relayout of the slide list.
 */
package app.sheet;

import com.valroro.presentation.PresentationView;

public final class PresentationScrollRunnable implements Runnable {
    private boolean animated;
    private PresentationView view;

    public PresentationScrollRunnable(PresentationView view, boolean animated) {
        this.view = view;
        this.animated = animated;
    }

    @Override
    public final void run() {
        boolean vertical = this.view.slideList.isVertical();
        if (this.animated) {
            // A vertical list scrolls to (0, vertical offset) and a horizontal list to (horizontal
            // offset, 0). The int cast truncates the float offset, so 120.8 becomes 120.
            this.view.thumbnailScrollView.smoothScrollTo(vertical ? 0
                    : (int) this.view.slideList.getSelectedOffset(false), vertical ? (int) this.view.slideList
                            .getSelectedOffset(true) : 0);
        } else {
            this.view.thumbnailScrollView.scrollTo(vertical ? 0
                    : (int) this.view.slideList.getSelectedOffset(false), vertical ? (int) this.view.slideList
                            .getSelectedOffset(true) : 0);
        }
        this.view.slideList.requestLayout();
    }
}
