package app.sheet;

import android.view.View;

import com.valroro.infopopover.TextFontPage;
import com.valroro.infopopover.TextParagraphPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

/**
 * Sets up an info popover with four tabs, each pairing a title string with a page layout, and
 * adjusts font and paragraph pages once content is added.
 */
public final class InfoPopoverTabs extends InfoPopoverDialog 
{   	
    /**
     * Tabs appear in the order added: text, paragraph, shape, shape layout.
     */
    @Override
	protected final void populateTabs(ArrayList tabs) 
    {    	
    	//add the tab descriptions for the tabs used by this dialog
    	tabs.add(new HexValue(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
    	tabs.add(new HexValue(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
    	tabs.add(new HexValue(R.string.o2__info_tab_shape, R.layout.o2__info_shape_format_page));
    	tabs.add(new HexValue(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
    }

	@Override
	protected final void onContentAdded(View view) 
	{
        super.onContentAdded(view);

        // The content view is tested against both page types, and a view of either type gets
        // resetFlag(false).
        View obj = view.findViewById(android.R.id.content);
        if (obj instanceof TextFontPage) 
        {
        	TextFontPage p = (TextFontPage)obj;
        	p.resetFlag(false);
        }

        if (obj instanceof TextParagraphPage) 
        {
        	TextParagraphPage p = (TextParagraphPage)obj;
        	p.resetFlag(false);
        }
	}
}
