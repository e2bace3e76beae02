/*
 * Fills the info popover with two tabs: text font, and the paragraph layout for text inside a
 * shape.
 */
package app.sheet;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class TextShapeTabsDialog extends InfoPopoverDialog
{
    @Override
    protected final void populateTabs(final ArrayList list) {
        list.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
        list.add(new HexValue(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
    }
}
