/*
 * On click, shows the colour popup for TEXT_SHAPE when the page's pending value is present and
 * false, and for TEXT otherwise, including when it is null.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableCellsPage;

public final class TableCellsToggleListener implements View.OnClickListener {
	private TableCellsPage page;

	public TableCellsToggleListener(TableCellsPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		PopupEvent.show(
				TableCellsPage.getPending(this.page) != null
						&& !TableCellsPage.getPending(this.page).booleanValue()
						? ColourTarget.TEXT_SHAPE : ColourTarget.TEXT, false);
	}
}
