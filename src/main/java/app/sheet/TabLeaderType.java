/*
 * Names four tab leader styles with the codes 0 to 3 and converts a stored code back to its
 * constant.
 */
package app.sheet;

public enum TabLeaderType
{
  _tslt_none(0),  _tslt_dots(1),  _tslt_dashes(2),  _tslt_line(3);
  
  final int code;
  
    private TabLeaderType(int value)
    {
        code = value;
    }
  
  public static TabLeaderType fromValue(int code)
  {
    // An unmatched code such as 4 or -1 falls back to _tslt_none, the same result code 0 gives.
    TabLeaderType result = _tslt_none;
    for (TabLeaderType candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
