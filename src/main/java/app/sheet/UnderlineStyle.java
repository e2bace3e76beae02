/*
 * Underline styles with codes -1 to 17, where -1 is the invalid marker.
 */
package app.sheet;

public enum UnderlineStyle {
  _dus_invalid(-1),
  _dus_none(0),
  _dus_single(1),
  _dus_double(2),
  _dus_thick(3),
  _dus_dotted(4),
  _dus_dashed(5),
  _dus_dot_dash(6),
  _dus_dot_dot_dash(7),
  _dus_wave(8),
  _dus_dashdotdotheavy(9),
  _dus_dashdotheavy(10),
  _dus_dashedheavy(11),
  _dus_dashlong(12),
  _dus_dashlongheavy(13),
  _dus_dottedheavy(14),
  _dus_wavydouble(15),
  _dus_wavyheavy(16),
  _dus_words(17);
  
  /**
   * Scans every constant, so fromCode(8) gives _dus_wave. A code with no match, such as 42, gives
   * _dus_none rather than _dus_invalid.
   */
  public static UnderlineStyle fromCode(int code) {
    UnderlineStyle result = _dus_none;
    for (UnderlineStyle val : UnderlineStyle.values()) { 
      if (val.code == code) {
        result = val;
        break;
      }
    }
    return result;
  }
  
  public final int code;

  private UnderlineStyle(int code) {
    this.code = code;
  }
}
