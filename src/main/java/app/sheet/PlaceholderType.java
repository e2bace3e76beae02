/*
 * Names thirty placeholder kinds with the codes 0 to 29 and converts a stored code back to its
 * constant.
 */
package app.sheet;

public enum PlaceholderType
{
  _st_other(0),  _st_title(1),  _st_body(2),  _st_center_title(3),  _st_center_body(4),  _st_notes(5),  _st_master_title(6),  _st_master_body(7),  _st_master_center_title(8),  _st_master_sub_title(9),  _st_master_notes_slide_image(10),  _st_master_notes_body(11),  _st_master_date(12),  _st_master_slide_number(13),  _st_master_footer(14),  _st_master_header(15),  _st_notes_slide_image(16),  _st_notes_body(17),  _st_sub_title(18),  _st_vertical_title(19),  _st_vertical_body(20),  _st_object(21),  _st_graph(22),  _st_table(23),  _st_clip_art(24),  _st_org_chart(25),  _st_media(26),  _st_vertical_object(27),  _st_picture(28),  _st_slide_number(29);
  
  final int code;
  
    private PlaceholderType(int value)
    {
        code = value;
    }
  
  public static PlaceholderType fromValue(int code)
  {
    // Both code 0 and any unmatched code, such as 30 or -1, give _st_other, so a caller cannot
    // tell a bad code from a real "other" placeholder.
    PlaceholderType result = _st_other;
    for (PlaceholderType candidate : values()) {
      // Codes are unique, so stopping at the first match loses nothing; the search is linear over
      // all thirty constants.
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
