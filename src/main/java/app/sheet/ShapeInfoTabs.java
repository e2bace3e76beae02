/*
 * Supplies the shape info dialog with two tabs, format and layout, each pairing a title string
 * with a page layout.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeInfoTabs extends InfoPopoverDialog {
  @Override
  protected final void populateTabs(ArrayList tabs) {
    tabs.add(new HexValue(R.string.o2__info_tab_shape_format, R.layout.o2__info_line_format_page));
    tabs.add(new HexValue(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));

    new StringBuilder("SetupTabs ").append(tabs);
  }
}
