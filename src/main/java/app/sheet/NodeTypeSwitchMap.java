/*
 * Gives each TextPropertyId ordinal a small case number, from 1 to 17 in the same order as the
 * case labels in NodeFactory's switch. Ordinals not named keep 0.
 */
package app.sheet;

// Maps enum ordinals to switch case indices.
final class NodeTypeSwitchMap {
   /**
    * Sized by the enum's constant count at class load, so every ordinal is a valid index. For
    * example, the GroupID ordinal holds 12.
    */
   static final int[] ordinalMap = new int[TextPropertyId.values().length];

   static {
      // Each assignment has its own try block. A constant that is missing from the enum at run
      // time then raises NoSuchFieldError only there, and the remaining entries are still filled
      // in.
      try {
         ordinalMap[TextPropertyId.TL_TPID_Display.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_MasterPos.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_SlaveType.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_EffectID.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_EffectDir.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_EffectType.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_AfterEffect.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_SlideCount.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_TimeFilter.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_EventFilter.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_HideWhenStopped.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_GroupID.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_EffectNodeType.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_PlaceholderNode.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_MediaVolume.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_MediaMute.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[TextPropertyId.TL_TPID_ZoomToFullScreen.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }
   }
}
