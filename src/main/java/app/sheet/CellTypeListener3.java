package app.sheet;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeListener3 implements Visitor {

    private CellTypePage page;

    public CellTypeListener3(CellTypePage page) {
        this.page = page;
    }


    // The user has selected the cell type currently indicated by the given
    // index
    @Override
    public final void onIndexSelected(int index) {
        // The index must lie within the page's cell type array, or Java throws
        // ArrayIndexOutOfBoundsException. The chosen type is sent as a CHANGE format event.
        CurrencyType cellType = CellTypePage.getCurrencyFormats(page)[index];

        // Generate the change format event for the selected cell type
        CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, null, null, cellType, null, null, null));
    }
}
