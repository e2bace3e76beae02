/*
 * Posts the font size picked on the horizontal wheel as a font change event carrying the page's
 * pending value.
 */
package app.sheet;

import com.valroro.infopopover.HorizWheelPicker;
import com.valroro.infopopover.TextFontPage;

public final class FontSizeListener implements Visitor
{
    private TextFontPage page;
    private HorizWheelPicker picker;
    
    public FontSizeListener(final TextFontPage page, final HorizWheelPicker picker) {
        this.page = page;
        this.picker = picker;
    }
    
    @Override
    public final void onIndexSelected(final int n) {
        // The item text must be a decimal integer, so "12" posts 12; anything else makes parseInt
        // throw NumberFormatException.
        final String value = this.picker.getItem(n);
        final int size = Integer.parseInt(value);
        TextFontPage.eventBus.post(new FontEvent(EventType.CHANGE, null, Integer.valueOf(size), null, null, null, TextFontPage.getPending(this.page)));
    }
}
