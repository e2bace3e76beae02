/*
 * Handles a pick from a list of time formats by posting a change event on the page's bus. For
 * date-time cells the event also carries the page's current date format.
 */
package app.sheet;

import com.valroro.infopopover.CellTypePage;

import java.util.ArrayList;

public final class CellTypeChangeListener implements Visitor
{

	@Override
	public final void onIndexSelected(int i)
	{
		// The index must lie within items, and the entry there must be a TimeFormat.
		TimeFormat timeFormat = (TimeFormat) items.get(i);
		if (CellTypePage.getCellType(page) == CellDisplayType._dct_date_time)
			CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, null, null, null,
					CellTypePage.getDateFormat(page), timeFormat));
		else
			CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, null, null, null,
					null, timeFormat));
	}

	public CellTypeChangeListener(CellTypePage page, ArrayList arrayList)
	{
		this.page = page;
		this.items = arrayList;
	}

	private ArrayList items;
	private CellTypePage page;
}
