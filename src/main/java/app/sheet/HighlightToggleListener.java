/*
 * Handles a click by reading the page's pending flag and opening a popup for a highlight colour
 * target, choosing the shape variant only when the flag is present and false; a null flag opens
 * the plain highlight target.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableCellsPage;

public final class HighlightToggleListener implements View.OnClickListener {
	private TableCellsPage page;

	public HighlightToggleListener(TableCellsPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		boolean highlight = false;
		if (TableCellsPage.getPending(page) != null)
			highlight = !TableCellsPage.getPending(page);

		if (highlight)
			PopupEvent.show(ColourTarget.HIGHLIGHT_SHAPE, false);
		else
			PopupEvent.show(ColourTarget.HIGHLIGHT, false);
	}
}
