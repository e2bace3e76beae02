/*
 * Maps codes 0 to 5 to chart build constants; fromValue walks values() in declaration order and
 * stops at the first equal code.
 */
package app.sheet;

public enum ChartBuild {
   TLCB_AsOneObject(0),
   TLCB_BySeries(1),
   TLCB_ByCategory(2),
   TLCB_ByElementInSeries(3),
   TLCB_ByElementInCategory(4),
   TLCB_Custom(5);

   final int value;

   private ChartBuild(int value) {
      this.value = value;
   }

   public static ChartBuild fromValue(int value) {
      // Any code outside 0 to 5, such as 6, yields TLCB_AsOneObject.
      ChartBuild result = TLCB_AsOneObject;
      ChartBuild[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         ChartBuild chartBuild = all[index];
         if(chartBuild.value == value) {
            result = chartBuild;
            break;
         }
      }

      return result;
   }
}
