/*
 * Holds the entry for a picker cell and passes it, with a width, to the container view.
 */
package app.sheet;

import com.valroro.presentation.InsertSlideContainerView;

final class SlidePickerViewHolder {

    Entry slide;

    SlidePickerViewHolder() {}

    final void bind(InsertSlideContainerView view, int slideWidth) {
        view.setSlideTemplate(this.slide, slideWidth);
    }
}
