/*
 * Converts a picker index into a font size and posts it as a FontEvent for one page.
 */
package app.sheet;

import com.valroro.infopopover.HorizWheelPicker;
import com.valroro.infopopover.TableCellsPage;

/**
 * Posts a change event with the value picked on the wheel picker.
 */

public final class CellValueListener implements Visitor
{
   private TableCellsPage page;
   private HorizWheelPicker picker;

   public CellValueListener(TableCellsPage page, HorizWheelPicker picker)
   {
      this.page = page;
      this.picker = picker;
   }

   @Override
   public final void onIndexSelected(int value)
   {
      // The item text must parse as a decimal integer, or parseInt throws NumberFormatException.
      int fontSize = Integer.parseInt(picker.getItem(value));
      TableCellsPage.eventBus.post(new FontEvent(EventType.CHANGE, null, fontSize, null, null, null, TableCellsPage.getPending(page)));
   }
}
