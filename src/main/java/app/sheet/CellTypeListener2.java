/*
 * Turns a selected index into a change event carrying the matching negative-number style and posts
 * it on the page's shared bus.
 */
package app.sheet;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeListener2 implements Visitor {

	private CellTypePage page;

    public CellTypeListener2(CellTypePage page) {
        this.page = page;
    }

	@Override
    public final void onIndexSelected(int index) {
        NegativeNumberStyle[] formatArray = CellTypePage.getNegativeFormats(this.page);
        // The index must lie within the array returned for this page, or an
        // ArrayIndexOutOfBoundsException is thrown.
        NegativeNumberStyle flags = formatArray[index];
        CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, flags, null, null, null, null));
    }
}
