/*
 * Fills the info popover with three tabs, text font, paragraph and text style, in that order, each
 * built from a string resource and a layout resource.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class TextFullTabsDialog extends InfoPopoverDialog
{
    @Override
    protected final void populateTabs(final ArrayList list) {
        list.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
        list.add(new HexValue(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph));
        list.add(new HexValue(R.string.o2__info_tab_text_style, R.layout.o2__info_text_style));
    }
}
