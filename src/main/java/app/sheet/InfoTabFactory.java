/*
 * Supplies the tabs of an info popover: populateTabs adds an image format page and then a shape
 * layout page, each as a HexValue pairing a title string with a layout.
 */
package app.sheet;

import com.valroro.o2.api.R;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabFactory extends InfoPopoverDialog {
    public InfoTabFactory() {
    }

    @Override
    protected final void populateTabs(ArrayList tabs) {
        tabs.add(new HexValue(R.string.o2__info_tab_image, R.layout.o2__info_image_format_page));
        tabs.add(new HexValue(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
    }
}
