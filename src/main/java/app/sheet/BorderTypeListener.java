/*
 * Posts a border change event for the border style picked by index, using the page's current line
 * style.
 */
package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class BorderTypeListener implements Visitor {
  private CellFormatPage page;

  public BorderTypeListener(CellFormatPage page) {
    this.page = page;
  }

  @Override
  public final void onIndexSelected(int index) {
    BorderType2 borderType = CellFormatPage.getBorderStyles(page)[index];
    // The value is 0 when the picked index equals the page's selected index, and 1 otherwise.
    int lineValue = index == CellFormatPage.getSelectedIndex(page) ? 0 : 1;
    CellFormatPage.bus.post(
        new BorderStyle3(
            EventType.CHANGE,
            StyleKind.NORMAL,
            CellFormatPage.getLineStyle(page),
            Integer.valueOf(lineValue),
            borderType));
  }
}
