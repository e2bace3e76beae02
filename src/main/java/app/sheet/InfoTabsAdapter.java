/*
 * Supplies the info popover's two tabs, text and options, each pairing a title string resource
 * with a page layout resource.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabsAdapter extends InfoPopoverDialog {
	@Override
	protected final void populateTabs(ArrayList tabs) {
		tabs.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_table_cells_page));
		tabs.add(new HexValue(R.string.o2__info_tab_options, R.layout.o2__info_table_options_page));
	}
}
