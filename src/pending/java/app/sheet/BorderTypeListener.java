package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class BorderTypeListener implements Visitor {
  private CellFormatPage page;

  public BorderTypeListener(CellFormatPage page) {
    this.page = page;
  }

  @Override
  public final void onChange(int index) {
    BorderType2 borderType = CellFormatPage.getBorderTypes(page)[index];
    int lineValue = index == CellFormatPage.getCurrentBorderTypeIndex(page) ? 0 : 1;
    CellFormatPage.changeDispatcher.dispatch(
        new BorderStyle3(
            EventType.CHANGE,
            StyleKind.NORMAL,
            CellFormatPage.getLineStyle(page),
            Integer.valueOf(lineValue),
            borderType));
  }
}
