/*
 * Click handler that opens a name prompt prefilled with the button's current text and shows it in
 * the page's context.
 */
package app.sheet;

import android.view.View;
import android.widget.Button;

import com.valroro.infopopover.TableCellsPage;

public final class CellNameClickListener implements View.OnClickListener {
    private Button button;
    final TableCellsPage page;

    public CellNameClickListener(TableCellsPage page, Button button) {
        this.page = page;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The prompt is built with this listener as its owner; the page field is package-visible
        // while button stays private.
        FontNamePopover prompt = new CellsTextWatcher(this);
        prompt.fontName = this.button.getText().toString();
        prompt.showFor(this.page.getContext(), true);
    }
}
