/*
 * Turns a selected list position into a horizontal alignment from the page's array and posts it on
 * the page's bus as a CHANGE event.
 */
package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class PageValueListener implements Visitor {
    private CellFormatPage page;

    public PageValueListener(CellFormatPage cellFormatPage) {
        this.page = cellFormatPage;
    }

    @Override
    public final void onIndexSelected(int position) {
        // position must be a valid index into this array, or an ArrayIndexOutOfBoundsException is
        // thrown.
        HorizontalAlignment4 alignment = CellFormatPage.getHorizAlignments(this.page)[position];
        CellFormatPage.bus.post(new AlignmentEvent(EventType.CHANGE, alignment, null));
    }
}
