/*
 * Forwards a compound button's checked-state change to the shared CellFormatPage.bus as a CHANGE
 * WrapEvent that carries only the new boolean, not the button.
 */
package app.sheet;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellFormatPage;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
   public CheckedChangeListener(final CellFormatPage page)
   {
         super();
         return;
   }
   
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked)
   {
         CellFormatPage.bus.post(new WrapEvent(EventType.CHANGE, isChecked));
         return;
   }
}
