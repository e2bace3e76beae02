/*
 * Maps codes 0 to 2 to overlay levels; fromValue loops over the constants and returns the matching
 * one.
 */
package app.sheet;

public enum OverlayType {
   OV_Primary(0),
   OV_Secondary(1),
   OV_Tertiary(2);

   final int value;

   private OverlayType(int value) {
      this.value = value;
   }

   public static OverlayType fromValue(int value) {
      // Unmatched codes yield OV_Primary, never null.
      OverlayType result = OV_Primary;
      OverlayType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         OverlayType overlayType = all[index];
         if(overlayType.value == value) {
            result = overlayType;
            break;
         }
      }

      return result;
   }
}
