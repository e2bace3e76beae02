/*
 * Fills the inherited info popover with three HexValue tabs, built from the text, cell type and
 * cell format string resources with their page layouts, added in that order.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabs2 extends InfoPopoverDialog {

    @Override
    protected final void populateTabs(final ArrayList tabs) {
        tabs.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_cell_font_page));
        tabs.add(new HexValue(R.string.o2__info_tab_cell_type, R.layout.o2__info_cell_type_page));
        tabs.add(new HexValue(R.string.o2__info_tab_cell_format, R.layout.o2__info_cell_format_page));
    }
}
