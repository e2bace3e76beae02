/*
 * Turns a selection in a list of date formats into a CHANGE event posted on the page's bus,
 * carrying the chosen format.
 */
package app.sheet;

import com.valroro.infopopover.CellTypePage;

import java.util.ArrayList;

public final class CellTypeListener4 implements Visitor {
	private ArrayList items;
	private CellTypePage page;

	/**
	 * Constructor
	 */
	public CellTypeListener4(CellTypePage page, ArrayList list) {
		this.page = page;
		items = list;
	}

	/**
	 * Posts a change event for the selected format.
	 */
	@Override
	public final void onIndexSelected(int index) {
		// The list must hold DateFormat items, and index must be within its size.
		DateFormat df = (DateFormat) items.get(index);
		// Only the date-time cell type adds the page's time format to the event; other types send
		// null in that slot.
		if (CellTypePage.getCellType(page) == CellDisplayType._dct_date_time) {
			CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, null, null, null, df, CellTypePage.getTimeFormat(page)));
		} else {
			CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, null, null, null, df, null));
		}
	}
}
