package app.sheet;

import com.valroro.infopopover.TextFontPage;

/**
 * Posts the chosen font name after the base popover has handled it.
 */
final class FontNameSelection extends FontNamePopover
{
    private TextEditClickListener listener;
    
    FontNameSelection(final TextEditClickListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void accept(final String fontName) {
        super.accept(fontName);
        // Only the name slot is filled.
        eventBus.post(new FontEvent(EventType.CHANGE, fontName, null, null, null, null, TextFontPage.getPending(this.listener.page)));
    }
}
