/*
 * Opens the font-name popover when the button is clicked, starting from the font name shown on the
 * button.
 */
package app.sheet;

import android.view.View;
import android.widget.Button;

import com.valroro.infopopover.TextFontPage;

public final class TextEditClickListener implements View.OnClickListener
{
    private Button button;
    /**
     * FontNameSelection reads the page's pending value through this field, so it must stay
     * package-visible.
     */
    final TextFontPage page;
    
    public TextEditClickListener(final TextFontPage page, final Button button) {
        this.page = page;
        this.button = button;
    }
    
    @Override
    public final void onClick(final View view) {
        final FontNamePopover fontNamePopover = new FontNameSelection(this);
        fontNamePopover.fontName = this.button.getText().toString();
        fontNamePopover.showFor(this.page.getContext(), true);
    }
}
