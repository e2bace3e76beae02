/*
 * Maps link target codes, including 255 for LT_Nil, to constants through a linear scan in
 * fromValue.
 */
package app.sheet;

public enum LinkTarget {
   LT_NextSlide(0),
   LT_PreviousSlide(1),
   LT_FirstSlide(2),
   LT_LastSlide(3),
   LT_CustomShow(6),
   LT_SlideNumber(7),
   LT_Url(8),
   LT_OtherPresentation(9),
   LT_OtherFile(10),
   LT_Nil(255);

   final int value;

   private LinkTarget(int value) {
      this.value = value;
   }

   public static LinkTarget fromValue(int value) {
      // Codes 4 and 5 fall in a gap and return LT_NextSlide, which is also the result for code 0.
      LinkTarget result = LT_NextSlide;
      LinkTarget[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         LinkTarget linkTarget = all[index];
         if(linkTarget.value == value) {
            result = linkTarget;
            break;
         }
      }

      return result;
   }
}
