/*
 * Opens the highlight colour popup. It picks the shape target only when the page's pending value
 * is false; null or true pick the plain highlight target.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TextFontPage;

public final class HighlightToggleListener2 implements View.OnClickListener
{
    private TextFontPage page;
    
    public HighlightToggleListener2(final TextFontPage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(final View view) {
        int n;
        if (TextFontPage.getPending(this.page) != null) {
            n = (TextFontPage.getPending(this.page) ? 0 : 1);
        }
        else {
            n = 0;
        }
        PopupEvent.show((n != 0) ? ColourTarget.HIGHLIGHT_SHAPE : ColourTarget.HIGHLIGHT, false);
    }
}
