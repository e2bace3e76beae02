/*
 * A click moves the wheel picker one step in its reading direction: to the previous item for
 * right-to-left layouts, and to the next item otherwise.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.HorizWheelPicker;

public final class PickerTapListener implements View.OnClickListener
{
   private HorizWheelPicker picker;
   
   public PickerTapListener(HorizWheelPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(View view) {
      if(this.picker.isRightToLeft()) {
         this.picker.selectPrevious();
      } else {
         this.picker.selectNext();
      }

   }
}
