/*
 * Builds two lookup tables, one for VerticalRelativeTo and one for HorizontalRelativeTo, that turn
 * a constant's ordinal into a fixed case number from 1 to 8. Both are filled once, in the static
 * initializer, and after that they are only read. A constant not listed here keeps 0.
 */
package app.sheet;

final class EnumSwitchMaps6 {
   static final int[] $SwitchMap$app$sheet$HorizontalRelativeTo;
   /**
    * Sized from values() so that every ordinal of the enum has a slot. For example, _dvrt_page's
    * slot holds 2, whatever its ordinal is.
    */
   static final int[] $SwitchMap$app$sheet$VerticalRelativeTo = new int[VerticalRelativeTo.values().length];

   static {
      // Each entry sits in its own try. If the named constant is not present at run time, the
      // NoSuchFieldError is swallowed, that slot stays 0 and the later entries are still filled.
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_margin.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_page.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_paragraph.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_line.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_topMargin.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_bottomMargin.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_insideMargin.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$VerticalRelativeTo[VerticalRelativeTo._dvrt_outsideMargin.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      // Created here rather than at its declaration, but still before any of its entries are
      // written. Static initializers run in text order, so the vertical table already exists
      // above.
      $SwitchMap$app$sheet$HorizontalRelativeTo = new int[HorizontalRelativeTo.values().length];
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_margin.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_page.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_column.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_character.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_leftMargin.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_rightMargin.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_insideMargin.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$HorizontalRelativeTo[HorizontalRelativeTo._dhrt_outsideMargin.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
   }
}
