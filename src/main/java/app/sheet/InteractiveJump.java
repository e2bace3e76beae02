/*
 * Maps codes 0 to 6 to jump targets; fromValue compares each constant's value with the argument
 * and keeps the first hit.
 */
package app.sheet;

public enum InteractiveJump {
   II_NoJump(0),
   II_NextSlide(1),
   II_PreviousSlide(2),
   II_FirstSlide(3),
   II_LastSlide(4),
   II_LastSlideViewed(5),
   II_EndShow(6);

   final int value;

   private InteractiveJump(int value) {
      this.value = value;
   }

   public static InteractiveJump fromValue(int value) {
      // Out-of-range codes, for example 9, resolve to II_NoJump.
      InteractiveJump result = II_NoJump;
      InteractiveJump[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         InteractiveJump interactiveJump = all[index];
         if(interactiveJump.value == value) {
            result = interactiveJump;
            break;
         }
      }

      return result;
   }
}
