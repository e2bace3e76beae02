/*
 * Turns each check-state change into a CHANGE event on CellTypePage.bus. The event carries the new
 * state, boxed as a Boolean, in the sixth NumberFormat5 slot, and every other slot is null.
 */
package app.sheet;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellTypePage;

public final class CellTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      EventType type = EventType.CHANGE;
      Boolean value = Boolean.valueOf(checked);
      CellTypePage.bus.post(new NumberFormat5(type, null, null, null, null, value, null, null));
   }

   /**
    * The page argument is accepted but not kept.
    */
   public CellTypeCheckListener(CellTypePage page) {
   }
}
