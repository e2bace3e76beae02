package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class PageValueListener implements Visitor {
    private CellFormatPage page;

    public PageValueListener(CellFormatPage cellFormatPage) {
        this.page = cellFormatPage;
    }

    @Override
    public final void onSelect(int position) {
        HorizontalAlignment4 alignment = CellFormatPage.getAlignments(this.page)[position];
        CellFormatPage.eventListener.onEvent(new AlignmentEvent(EventType.CHANGE, alignment, null));
    }
}
