package app.sheet;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeListener2 implements Visitor {

	private CellTypePage page;

    public CellTypeListener2(CellTypePage page) {
        this.page = page;
    }

	@Override
    public final void onItemSelected(int index) {
        NumberFormatFlags[] formatArray = CellTypePage.getFormatFlags(this.page);
        NumberFormatFlags flags = formatArray[index];
        CellTypePage.eventHandler.handle(new NumberFormat5(EventType.CHANGE, null, null, flags, null, null, null, null));
    }
}
