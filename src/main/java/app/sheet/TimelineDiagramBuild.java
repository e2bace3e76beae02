/*
 * Maps contiguous codes 0 to 16 to diagram build orders; fromValue compares the argument with each
 * constant's value in declaration order and breaks at the first match.
 */
package app.sheet;

public enum TimelineDiagramBuild {
   TLDB_AsOneObject(0),
   TLDB_DepthByNode(1),
   TLDB_DepthByBranch(2),
   TLDB_BreadthByNode(3),
   TLDB_BreadthByLevel(4),
   TLDB_ClockWise(5),
   TLDB_ClockWiseIn(6),
   TLDB_ClockWiseOut(7),
   TLDB_CounterClockWise(8),
   TLDB_CounterClockWiseIn(9),
   TLDB_CounterClockWiseOut(10),
   TLDB_InByRing(11),
   TLDB_OutByRing(12),
   TLDB_Up(13),
   TLDB_Down(14),
   TLDB_AllAtOnce(15),
   TLDB_Custom(16);

   /**
    * Lookup matches on this code, which here happens to equal each constant's ordinal.
    */
   final int value;

   private TimelineDiagramBuild(int value) {
      this.value = value;
   }

   public static TimelineDiagramBuild fromValue(int value) {
      // Codes outside 0 to 16 return TLDB_AsOneObject; for example, fromValue(5) returns
      // TLDB_ClockWise and fromValue(17) returns TLDB_AsOneObject.
      TimelineDiagramBuild result = TLDB_AsOneObject;
      TimelineDiagramBuild[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         TimelineDiagramBuild timelineDiagramBuild = all[index];
         if(timelineDiagramBuild.value == value) {
            result = timelineDiagramBuild;
            break;
         }
      }

      return result;
   }
}
