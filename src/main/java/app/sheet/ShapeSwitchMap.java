/*
 * Builds once, when the class is first used, a table that gives each ShapeType2 constant the case
 * number a switch over that enum branches on. The table is indexed by ordinal, not by the enum's
 * own code, and holds the case numbers 1 to 44 for 44 of the 65 constants. Every other slot keeps
 * the default 0, which matches no case, so a switch sends those shapes to its default branch.
 */
package app.sheet;

// Ordinal-to-case table used by switches over ShapeType2.
final class ShapeSwitchMap
{
  /**
   * Sized from values().length, so every ordinal has a slot; for example st_donut, st_plus,
   * st_picture_frame and all callout kinds are never assigned and stay 0.
   */
  static final int[] $SwitchMap$app$sheet$ShapeType2 = new int[ShapeType2.values().length];
  
  static
  {
    // Each assignment sits in its own try block, so a constant missing from ShapeType2 at run time
    // throws NoSuchFieldError for that entry only; the error is dropped, the slot stays 0, and
    // class setup still finishes.
    try {
      // st_complex_shape has ordinal 15, so slot 15 holds case 1; the case numbers follow the
      // order the cases are listed in, not the enum order.
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_complex_shape.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_triangle.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_diamond.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_pentagon.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_hexagon.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_octagon.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_ellipse.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_parallelogram.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_right_arrow.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      // st_line has ordinal 3, so slot 3 holds 10 even though earlier ordinals receive higher case
      // numbers.
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_line.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_elbow_connector.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_curved_connector.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_up_arrow.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_lr_arrow.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_curved_left_arrow.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_curved_right_arrow.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_chevron.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_block_arrow_left.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_right_chiseled_arrow.ordinal()] = 19;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_block_arrow_up.ordinal()] = 20;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_callout_elipse.ordinal()] = 21;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_lightning.ordinal()] = 22;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_sun.ordinal()] = 23;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_decision.ordinal()] = 24;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_predefined_process.ordinal()] = 25;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_document.ordinal()] = 26;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_multidocument.ordinal()] = 27;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_preparation.ordinal()] = 28;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_manual_input.ordinal()] = 29;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_punched_tape.ordinal()] = 30;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_magnetic_disk.ordinal()] = 31;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_display.ordinal()] = 32;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_delay.ordinal()] = 33;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_input_output.ordinal()] = 34;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_punched_card.ordinal()] = 35;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_online_storage.ordinal()] = 36;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_magnetic_tape.ordinal()] = 37;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_process.ordinal()] = 38;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_flow_chart_offpage_connector.ordinal()] = 39;
    } catch (NoSuchFieldError e) {}
    try {
      // st_rectangle has ordinal 8, so slot 8 holds case 40.
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_rectangle.ordinal()] = 40;
    } catch (NoSuchFieldError e) {}
    try {
      // st_unknown has ordinal 0 but still gets its own case 41, so it is handled by a case and
      // not by the default branch.
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_unknown.ordinal()] = 41;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_documentobject.ordinal()] = 42;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_objectgroup.ordinal()] = 43;
    } catch (NoSuchFieldError e) {}
    try {
      // st_image (ordinal 10) is the last entry with case 44; a new ShapeType2 constant stays 0
      // here until it is given an entry.
      $SwitchMap$app$sheet$ShapeType2[ShapeType2.st_image.ordinal()] = 44;
    } catch (NoSuchFieldError e) {}
  }
}
