/*
 * Supplies the tabs of a shape information popover: populateTabs appends a format tab and then a
 * layout tab, each pairing a string resource with its page layout.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeFormatTabs extends InfoPopoverDialog {

    @Override
    protected final void populateTabs(ArrayList list) {
        list.add(
            new HexValue(
                R.string.o2__info_tab_shape_format,
                R.layout.o2__info_line_format_page
            )
        );
        list.add(
            new HexValue(
                R.string.o2__info_tab_shape_layout,
                R.layout.o2__info_shape_z_order_page
            )
        );
        new StringBuilder("SetupTabs ").append(list);
    }

}
