/*
 * Names 65 shape kinds with integer codes and converts a stored code back to its constant. Each
 * code equals the constant's position, so code and ordinal currently agree; fromValue compares
 * codes, while the switch table in ShapeSwitchMap indexes by ordinal.
 */
package app.sheet;

public enum ShapeType2
{
  /**
   * Codes run from 0 to 64 with no gaps or repeats, so inserting a constant in the middle changes
   * the ordinals of everything after it but not their codes.
   */
  st_unknown(0),  st_documentobject(1),  st_objectgroup(2),  st_line(3),  st_elbow_connector(4),  st_curved_connector(5),  st_ellipse(6),  st_triangle(7),  st_rectangle(8),  st_parallelogram(9),  st_image(10),  st_diamond(11),  st_pentagon(12),  st_hexagon(13),  st_octagon(14),  st_complex_shape(15),  st_right_arrow(16),  st_up_arrow(17),  st_lr_arrow(18),  st_curved_left_arrow(19),  st_curved_right_arrow(20),  st_chevron(21),  st_block_arrow_left(22),  st_right_chiseled_arrow(23),  st_block_arrow_up(24),  st_callout_elipse(25),  st_lightning(26),  st_sun(27),  st_donut(28),  st_plus(29),  st_left_arrow(30),  st_down_arrow(31),  st_up_down_arrow(32),  st_bent_arrow(33),  st_striped_right_arrow(34),  st_u_turn_arrow(35),  st_flow_chart_decision(36),  st_flow_chart_predefined_process(37),  st_flow_chart_document(38),  st_flow_chart_multidocument(39),  st_flow_chart_preparation(40),  st_flow_chart_manual_input(41),  st_flow_chart_punched_tape(42),  st_flow_chart_magnetic_disk(43),  st_flow_chart_display(44),  st_flow_chart_delay(45),  st_flow_chart_input_output(46),  st_flow_chart_punched_card(47),  st_flow_chart_online_storage(48),  st_flow_chart_magnetic_tape(49),  st_flow_chart_process(50),  st_flow_chart_offpage_connector(51),  st_picture_frame(52),  st_border_callout_1(53),  st_border_callout_2(54),  st_border_callout_3(55),  st_accent_border_callout_1(56),  st_accent_border_callout_2(57),  st_accent_border_callout_3(58),  st_accent_callout_1(59),  st_accent_callout_2(60),  st_accent_callout_3(61),  st_callout_1(62),  st_callout_2(63),  st_callout_3(64);
  
  final int code;
  
    private ShapeType2(int value)
    {
        code = value;
    }
  
  public static ShapeType2 fromValue(int code)
  {
    // An unmatched code such as 65 or -1 yields st_unknown, the same constant code 0 gives;
    // fromValue(15) finds st_complex_shape after a linear scan.
    ShapeType2 result = st_unknown;
    for (ShapeType2 candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
