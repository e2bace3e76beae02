/*
 * On each index selection, looks up the item text in the page's decimal picker, parses it as an
 * integer and posts it on CellTypePage.bus in the third NumberFormat5 slot of a CHANGE event.
 */
package app.sheet;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeIndexListener implements Visitor {
   @Override
   public final void onIndexSelected(int index) {
      String value = CellTypePage.getDecimalPicker(this.page).getItem(index);
      // Integer.parseInt throws NumberFormatException unless the item is a plain decimal integer,
      // so every picker item must be one.
      int parsed = Integer.parseInt(value);
      CellTypePage.bus.post(new NumberFormat5(EventType.CHANGE, null, Integer.valueOf(parsed), null, null, null, null, null));
   }

   public CellTypeIndexListener(CellTypePage page) {
      this.page = page;
   }

   private CellTypePage page;
}
