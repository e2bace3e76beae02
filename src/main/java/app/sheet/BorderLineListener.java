/*
 * Turns a four-bit side mask from the cell-format page into one border change event per side whose
 * bit changed, then stores the mask as the page's new border index. Each event uses a solid line.
 */
package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class BorderLineListener implements Visitor {
  private CellFormatPage page;

  public BorderLineListener(CellFormatPage page) {
    this.page = page;
  }

  @Override
  public final void onIndexSelected(int mask) {
    LineStyle3 lineStyle = LineStyle3._ls_solid;
    // Stored 0b0101 and mask 0b0110 differ in bits 0 and 1, so side 0 is posted with 0 and side 1
    // with 1; bits 2 and 3 match, so no event is posted for them.
    for (int index = 0; index < 4; ++index) {
      int sideFlag = 1 << index;
      if ((CellFormatPage.getBorderIndex(page) & sideFlag) != (mask & sideFlag)) {
        int enabled = (mask & sideFlag) > 0 ? 1 : 0;
        CellFormatPage.bus.post(
            new BorderStyle3(
                EventType.CHANGE,
                StyleKind.NORMAL,
                lineStyle,
                Integer.valueOf(enabled),
                CellFormatPage.getBorderSides(page)[index]));
      }
    }
    // The mask is stored only after the loop, because every bit is compared with the old index.
    CellFormatPage.setBorderIndex(page, mask);
  }
}
