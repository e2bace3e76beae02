/*
 * Maps codes 0, 1 and 2 to color mode constants by scanning values() in fromValue.
 */
package app.sheet;

public enum ColorMode2 {
   CM_BlackAndWhite(0),
   CM_Grayscale(1),
   CM_Color(2);

   final int value;

   private ColorMode2(int value) {
      this.value = value;
   }

   public static ColorMode2 fromValue(int value) {
      // Unmatched codes fall back to CM_BlackAndWhite, which is also the result for code 0.
      ColorMode2 result = CM_BlackAndWhite;
      ColorMode2[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         ColorMode2 colorMode2 = all[index];
         if(colorMode2.value == value) {
            result = colorMode2;
            break;
         }
      }

      return result;
   }
}
