/*
 * Click handler that moves a HorizWheelPicker by one entry, calling selectNext in a right-to-left
 * layout and selectPrevious otherwise.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.HorizWheelPicker;

public final class WheelPickerClickListener implements View.OnClickListener {
   private HorizWheelPicker picker;

   public WheelPickerClickListener(HorizWheelPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(View src) {
      // The direction is checked on each click rather than stored when the listener is built.
      if(this.picker.isRightToLeft()) {
         this.picker.selectNext();
      } else {
         this.picker.selectPrevious();
      }

   }
}
