/*
 * Maps codes 0 to 9 to print content constants; fromValue scans the constants and returns the
 * first whose value matches.
 */
package app.sheet;

public enum PrintWhat {
   PW_Slides(0),
   PW_BuildSlides(1),
   PW_Handouts2(2),
   PW_Handouts3(3),
   PW_Handouts6(4),
   PW_Notes(5),
   PW_Outline(6),
   PW_Handouts4(7),
   PW_Handouts9(8),
   PW_Handouts1(9);

   final int value;

   private PrintWhat(int value) {
      this.value = value;
   }

   public static PrintWhat fromValue(int value) {
      // fromValue(7) returns PW_Handouts4, while 10 or -1 fall back to PW_Slides.
      PrintWhat result = PW_Slides;
      PrintWhat[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         PrintWhat printWhat = all[index];
         if(printWhat.value == value) {
            result = printWhat;
            break;
         }
      }

      return result;
   }
}
