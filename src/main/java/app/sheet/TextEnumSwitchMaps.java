/*
 * Two tables indexed by ordinal give case numbers for Fill anchor constants (1 to 6) and
 * LineStyle3 constants (1 to 5). Unlisted constants map to 0. Each assignment has its own try
 * block catching NoSuchFieldError, so a constant absent at run time only leaves its slot at 0.
 */
package app.sheet;

public final class TextEnumSwitchMaps {
   /**
    * Assigned in the static block after the anchor table is filled, sized to the number of
    * LineStyle3 constants.
    */
   public static final int[] _lineStyle_to_ordinal;
   public static final int[] _anchor_to_ordinal = new int[Fill.values().length];

   static {
      try {
         _anchor_to_ordinal[Fill._etat_top_centered.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         _anchor_to_ordinal[Fill._etat_top.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         _anchor_to_ordinal[Fill._etat_middle_centered.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         _anchor_to_ordinal[Fill._etat_middle.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         _anchor_to_ordinal[Fill._etat_bottom_centered.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         _anchor_to_ordinal[Fill._etat_bottom.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      _lineStyle_to_ordinal = new int[LineStyle3.values().length];
      try {
         _lineStyle_to_ordinal[LineStyle3._ls_solid.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         _lineStyle_to_ordinal[LineStyle3._ls_dotted.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         _lineStyle_to_ordinal[LineStyle3._ls_dashed.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         _lineStyle_to_ordinal[LineStyle3._ls_dashed_long.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         _lineStyle_to_ordinal[LineStyle3._ls_dotted_round.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
