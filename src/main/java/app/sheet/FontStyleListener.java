/*
 * Reads the bold, italic and underline toggles at indices 0, 1 and 2, and posts a font event for
 * each toggle whose state differs from the page's flag.
 */
package app.sheet;

import com.valroro.infopopover.FontStylePicker;
import com.valroro.infopopover.TextFontPage;

public final class FontStyleListener implements Visitor
{
    private TextFontPage page;
    private FontStylePicker stylePicker;
    
    public FontStyleListener(final TextFontPage page, final FontStylePicker stylePicker) {
        this.page = page;
        this.stylePicker = stylePicker;
    }
    
    @Override
    public final void onIndexSelected(final int i) {
        "onSelectionChanged index: ".concat(String.valueOf(i));
        // The page's flags are only read here. One call can post up to three events, each carrying
        // a single changed value and the page's pending value.
        final FontStylePicker stylePicker = this.stylePicker;
        final boolean bold;
        if ((bold = stylePicker.isSelectedAt(0)) != this.page.bold) {
            final FontEvent fontEvent = new FontEvent(EventType.CHANGE, null, null, bold, null, null, TextFontPage.getPending(this.page));
            "onSelectionChanged post event: ".concat(String.valueOf(fontEvent));
            TextFontPage.eventBus.post(fontEvent);
        }
        final FontStylePicker stylePicker2 = this.stylePicker;
        final boolean italic;
        if ((italic = stylePicker2.isSelectedAt(1)) != this.page.italic) {
            TextFontPage.eventBus.post(new FontEvent(EventType.CHANGE, null, null, null, italic, null, TextFontPage.getPending(this.page)));
        }
        final FontStylePicker stylePicker3 = this.stylePicker;
        final boolean underline;
        if ((underline = stylePicker3.isSelectedAt(2)) != this.page.underline) {
            TextFontPage.eventBus.post(new FontEvent(EventType.CHANGE, null, null, null, null, underline, TextFontPage.getPending(this.page)));
        }
    }
}
