/*
 * Turns a selected list index into a vertical alignment and posts it on ShapeFormatPage.bus as a
 * CHANGE ShapeStyleEvent. The page passed to the constructor is not kept.
 */
package app.sheet;

import com.valroro.infopopover.ShapeFormatPage;

public final class VerticalAlignmentSetter implements Visitor {
   public VerticalAlignmentSetter(ShapeFormatPage page) {
   }
   
   @Override
   public final void onIndexSelected(int index) {
      Fill fill;
      // Index 1 selects middle and 2 selects bottom. Any other value, including 0 or a negative
      // index, selects top.
      switch (index) {
         case 1:
            fill = Fill._etat_middle;
            break;
         case 2:
            fill = Fill._etat_bottom;
            break;
         default:
            fill = Fill._etat_top;
      }
      
      ShapeFormatPage.bus.post(new ShapeStyleEvent(EventType.CHANGE, null, null, null, null, null, null, null, fill));
   }
}
