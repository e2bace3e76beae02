/*
 * Lists path drawing commands, including an invalid marker; the constructor discards each number,
 * so only name and order remain.
 */
package app.sheet;

public enum PathCommandType
{
  _ppt_path_point_invalid(-1),  _ppt_move_to(0),  _ppt_line_to(1),  _ppt_arc_to(2),  _ppt_cubic_bez_to(3),  _ppt_quad_bez_to(4),  _ppt_close(5),  _ppt_end(6);
  
  private PathCommandType(int ignoredValue) {}
}
