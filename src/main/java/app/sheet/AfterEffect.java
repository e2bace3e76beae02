/*
 * Maps integer codes 0 to 3 to named constants; fromValue scans the constants and returns the one
 * whose code matches.
 */
package app.sheet;

public enum AfterEffect {
   AI_NoAfterEffect(0),
   AI_Dim(1),
   AI_Hide(2),
   AI_HideImmediately(3);

   final int value;

   private AfterEffect(int value) {
      this.value = value;
   }

   public static AfterEffect fromValue(int value) {
      // Unknown codes such as 7 or -1 return AI_NoAfterEffect.
      AfterEffect result = AI_NoAfterEffect;
      AfterEffect[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         AfterEffect afterEffect = all[index];
         if(afterEffect.value == value) {
            result = afterEffect;
            break;
         }
      }

      return result;
   }
}
