/*
 * Maps codes 1 to 3 to timeline build kinds; fromValue scans the constants for an equal value.
 */
package app.sheet;

public enum TimelineBuild {
   TL_BuildParagraph(1),
   TL_BuildChart(2),
   TL_BuildDiagram(3);

   final int value;

   private TimelineBuild(int value) {
      this.value = value;
   }

   public static TimelineBuild fromValue(int value) {
      // No constant uses 0, so fromValue(0) and every other unmatched code return
      // TL_BuildParagraph, whose own code is 1.
      TimelineBuild result = TL_BuildParagraph;
      TimelineBuild[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         TimelineBuild timelineBuild = all[index];
         if(timelineBuild.value == value) {
            result = timelineBuild;
            break;
         }
      }

      return result;
   }
}
