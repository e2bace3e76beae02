package app.sheet;

import com.valroro.infopopover.TextFontPage;

/**
 * Posts the chosen font name after the base popover has handled it.
 */
public final class FontNameSelection extends FontNamePopover
{
    /** The pending value of the page whose face button opened this popover. */
    private Boolean pending;
    
    /** Android recreates the fragment through this constructor; the pending value is then null. */
    public FontNameSelection() {
        super();
    }
    
    FontNameSelection(final TextEditClickListener listener) {
        super();
        this.pending = TextFontPage.getPending(listener.page);
    }
    
    @Override
    public final void accept(final String fontName) {
        super.accept(fontName);
        // Only the name slot is filled.
        eventBus.post(new FontEvent(EventType.CHANGE, fontName, null, null, null, null, pending));
    }
}
