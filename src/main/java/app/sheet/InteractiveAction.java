/*
 * Maps codes 0 to 7 to interactive action kinds; fromValue resolves a code with a linear scan over
 * values() that breaks at the first match.
 */
package app.sheet;

public enum InteractiveAction {
   II_NoAction(0),
   II_MacroAction(1),
   II_RunProgramAction(2),
   II_JumpAction(3),
   II_HyperlinkAction(4),
   II_OLEAction(5),
   II_MediaAction(6),
   II_CustomShowAction(7);

   final int value;

   private InteractiveAction(int value) {
      this.value = value;
   }

   public static InteractiveAction fromValue(int value) {
      // Codes above 7 or below 0 return II_NoAction, as code 0 does.
      InteractiveAction result = II_NoAction;
      InteractiveAction[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         InteractiveAction interactiveAction = all[index];
         if(interactiveAction.value == value) {
            result = interactiveAction;
            break;
         }
      }

      return result;
   }
}
