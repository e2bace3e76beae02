/*
 * Assigns codes 1 to 6 to control types, with no lookup from a code back to a constant.
 */
package app.sheet;

public enum TimelineControlType {
   TL_CT_None(1),
   TL_CT_Begin(2),
   TL_CT_End(3),
   TL_CT_Next(4),
   TL_CT_Previous(5),
   TL_CT_EndSync(6);

   final int value;

   private TimelineControlType(int value) {
      this.value = value;
   }
}
