/*
 * Maps codes 0 to 2 to window states; fromValue returns the constant whose value equals its
 * argument.
 */
package app.sheet;

public enum WindowState {
   BS_Minimized(0),
   BS_Restored(1),
   BS_Maximized(2);

   final int value;

   private WindowState(int value) {
      this.value = value;
   }

   public static WindowState fromValue(int value) {
      // Any other code, such as 3, returns BS_Minimized.
      WindowState result = BS_Minimized;
      WindowState[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         WindowState windowState = all[index];
         if(windowState.value == value) {
            result = windowState;
            break;
         }
      }

      return result;
   }
}
