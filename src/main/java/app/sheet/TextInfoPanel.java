/*
 * Info popover for text inside a shape, offering font, paragraph and shape tabs and clearing a
 * flag on the font and paragraph pages when they are added.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TextFontPage;
import com.valroro.infopopover.TextParagraphPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class TextInfoPanel extends InfoPopoverDialog {
    @Override
    protected final void onContentAdded(View content) {
        super.onContentAdded(content);
        View child = content.findViewById(android.R.id.content);
        if (child instanceof TextFontPage) {
            TextFontPage page = (TextFontPage) child;
            page.resetFlag(false);
        }

        if (child instanceof TextParagraphPage) {
            TextParagraphPage page = (TextParagraphPage) child;
            page.resetFlag(false);
        }
    }

    @Override
    protected final void populateTabs(ArrayList tabs) {
        tabs.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
        tabs.add(new HexValue(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
        tabs.add(new HexValue(R.string.o2__info_tab_shape, R.layout.o2__info_shape_for_presentations_format_page));
    }
}
