/*
 * Builds one int table per enum, indexed by a constant's ordinal and holding the case number that
 * a switch over that enum dispatches on. Each table is sized to its enum's values() array and
 * filled once during class initialization. Numbers count up from 1 separately in each table, so an
 * unassigned slot keeps Java's default 0, which matches no case. The ShapeType table is created in
 * its field initializer; the other five are created inside the static block, each just before its
 * own run of assignments.
 */
package app.sheet;

// Ordinal lookup tables used by switches over the document enums.
public final class EnumSwitchMaps2 {
   /**
    * These five blank finals get their arrays inside the static block; Java requires each to be
    * assigned exactly once there, and a read by simple name before its assignment does not
    * compile.
    */
   public static final int[] $SwitchMap$app$sheet$TabStopType;
   public static final int[] $SwitchMap$app$sheet$TabLeaderType;
   /**
    * Every switch over an enum reads this one shared public array, so a write into it from
    * elsewhere changes where all of them dispatch.
    */
   public static final int[] $SwitchMap$app$sheet$SectionBreakType;
   public static final int[] $SwitchMap$app$sheet$TextAlignment;
   public static final int[] $SwitchMap$app$sheet$WrapType;
   /**
    * Static initializers run in textual order, so this array exists before the static block's
    * first writes into it.
    */
   public static final int[] $SwitchMap$app$sheet$ShapeType = new int[ShapeType2.values().length];

   static {
      // Each assignment has its own try, so a NoSuchFieldError, raised when the named constant is
      // absent from the enum loaded at run time, skips only that slot and lets the rest of the
      // table fill.
      try {
         // Case numbers are tied to the constant, not to its position in ShapeType2. Reordering the
         // enum changes which slot is written but not the number a switch sees.
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_unknown.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_documentobject.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_objectgroup.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_image.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_line.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_elbow_connector.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_curved_connector.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         // Example: a switch on st_ellipse reads the slot at that constant's ordinal and gets 8,
         // whatever the ordinal is.
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_ellipse.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_triangle.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_rectangle.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_diamond.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_pentagon.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_hexagon.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_octagon.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_complex_shape.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_right_arrow.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_up_arrow.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_lr_arrow.ordinal()] = 18;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_curved_left_arrow.ordinal()] = 19;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_curved_right_arrow.ordinal()] = 20;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_chevron.ordinal()] = 21;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_block_arrow_left.ordinal()] = 22;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_right_chiseled_arrow.ordinal()] = 23;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_block_arrow_up.ordinal()] = 24;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_callout_elipse.ordinal()] = 25;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_lightning.ordinal()] = 26;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_sun.ordinal()] = 27;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_donut.ordinal()] = 28;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_parallelogram.ordinal()] = 29;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_plus.ordinal()] = 30;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_left_arrow.ordinal()] = 31;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_down_arrow.ordinal()] = 32;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_up_down_arrow.ordinal()] = 33;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_bent_arrow.ordinal()] = 34;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_striped_right_arrow.ordinal()] = 35;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_u_turn_arrow.ordinal()] = 36;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_decision.ordinal()] = 37;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_predefined_process.ordinal()] = 38;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_document.ordinal()] = 39;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_multidocument.ordinal()] = 40;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_preparation.ordinal()] = 41;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_manual_input.ordinal()] = 42;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_punched_tape.ordinal()] = 43;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_magnetic_disk.ordinal()] = 44;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_display.ordinal()] = 45;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_delay.ordinal()] = 46;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_input_output.ordinal()] = 47;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_punched_card.ordinal()] = 48;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_online_storage.ordinal()] = 49;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_magnetic_tape.ordinal()] = 50;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_process.ordinal()] = 51;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_flow_chart_offpage_connector.ordinal()] = 52;
      } catch (NoSuchFieldError e) {
      }
      try {
         // 53 is the highest ShapeType number; a ShapeType2 constant not named in these
         // assignments keeps 0 and matches no case label.
         $SwitchMap$app$sheet$ShapeType[ShapeType2.st_picture_frame.ordinal()] = 53;
      } catch (NoSuchFieldError e) {
      }
      // Sized from WrapType2.values(), so every WrapType2 ordinal has a slot. Numbering restarts
      // at 1 because this table is separate from the ShapeType one.
      $SwitchMap$app$sheet$WrapType = new int[WrapType2.values().length];
      try {
         // _wt_none maps to 1 and _wt_above_below to 5, so the WrapType numbers run 1 through 5
         // with no gaps.
         $SwitchMap$app$sheet$WrapType[WrapType2._wt_none.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$WrapType[WrapType2._wt_wrap_square.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$WrapType[WrapType2._wt_wrap_tight.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$WrapType[WrapType2._wt_wrap_through.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$WrapType[WrapType2._wt_above_below.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      // Four alignment cases, 1 to 4. Reusing 1 here and in the other tables never clashes,
      // because a switch reads only the table of its own enum.
      $SwitchMap$app$sheet$TextAlignment = new int[TextAlignment2.values().length];
      try {
         $SwitchMap$app$sheet$TextAlignment[TextAlignment2._ta_left.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TextAlignment[TextAlignment2._ta_center.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TextAlignment[TextAlignment2._ta_right.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TextAlignment[TextAlignment2._ta_justified.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      // Five break cases, numbered 1 to 5 and filled with the same one-try-per-slot pattern as the
      // tables above.
      $SwitchMap$app$sheet$SectionBreakType = new int[SectionBreakType.values().length];
      try {
         $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_continuous.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_new_column.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_new_page.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_even_page.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$SectionBreakType[SectionBreakType._sbt_odd_page.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      // Only three leader constants get numbers here, 1 to 3; any other TabLeaderType constant
      // keeps 0.
      $SwitchMap$app$sheet$TabLeaderType = new int[TabLeaderType.values().length];
      try {
         $SwitchMap$app$sheet$TabLeaderType[TabLeaderType._tslt_dots.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabLeaderType[TabLeaderType._tslt_dashes.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabLeaderType[TabLeaderType._tslt_line.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // Built last. The order of the tables does not matter to the switches; each array only has
      // to exist before its own slots are written.
      $SwitchMap$app$sheet$TabStopType = new int[TabStopType.values().length];
      // _tst_left gets 1, and _tst_bar, the last one listed, gets 5.
      try {
         $SwitchMap$app$sheet$TabStopType[TabStopType._tst_left.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabStopType[TabStopType._tst_center.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabStopType[TabStopType._tst_right.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabStopType[TabStopType._tst_decimal.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$sheet$TabStopType[TabStopType._tst_bar.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
