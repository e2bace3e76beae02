/*
 * Maps codes 0 to 2 to page scale constants through a linear scan in fromValue.
 */
package app.sheet;

public enum PageScale {
   PS_Full(0),
   PS_Half(1),
   PS_Quarter(2);

   final int value;

   private PageScale(int value) {
      this.value = value;
   }

   public static PageScale fromValue(int value) {
      // Codes outside 0 to 2 return PS_Full.
      PageScale result = PS_Full;
      PageScale[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         PageScale pageScale = all[index];
         if(pageScale.value == value) {
            result = pageScale;
            break;
         }
      }

      return result;
   }
}
