/*
 * Maps codes 1 and 2 to timeline element kinds through a linear scan in fromValue.
 */
package app.sheet;

public enum TimelineElementType {
   TL_ET_ShapeType(1),
   TL_ET_SoundType(2);

   final int value;

   private TimelineElementType(int value) {
      this.value = value;
   }

   public static TimelineElementType fromValue(int value) {
      // Code 0 and every other unmatched code return TL_ET_ShapeType, the constant for code 1.
      TimelineElementType result = TL_ET_ShapeType;
      TimelineElementType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         TimelineElementType timelineElementType = all[index];
         if(timelineElementType.value == value) {
            result = timelineElementType;
            break;
         }
      }

      return result;
   }
}
