/*
 * Supplies the two tabs of an info popover, each a HexValue that pairs a title string with a page
 * layout. The image format tab comes first and the shape z-order tab second, in the order they are
 * added.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabs extends InfoPopoverDialog
{
    @Override
    protected final void populateTabs(ArrayList arraylist)
    {
        arraylist.add(new HexValue(R.string.o2__info_tab_image,
                R.layout.o2__info_image_format_page));
        arraylist.add(new HexValue(R.string.o2__info_tab_shape_layout,
                R.layout.o2__info_shape_z_order_page));
    }
}
