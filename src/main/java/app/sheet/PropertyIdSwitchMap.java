/*
 * Gives ten BehaviorPropertyId constants case numbers 1 to 10 by ordinal. Every other ordinal
 * stays 0.
 */
package app.sheet;

// Maps enum ordinals to switch case indices.
final class PropertyIdSwitchMap {
   /**
    * One slot per enum constant, so any ordinal indexes safely.
    */
   static final int[] ordinalMap = new int[BehaviorPropertyId.values().length];

   static {
      // Each entry sits in its own try block, so a constant missing at run time costs only its own
      // entry and not the rest of the table.
      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_UnknownPropertyList.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_RuntimeContext.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_MotionPathEditRelative.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_ColorColorModel.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_ColorDirection.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_Override.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_PathEditRotationAngle.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_PathEditRotationX.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_PathEditRotationY.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[BehaviorPropertyId.TL_TBPID_PointsTypes.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
   }
}
