/*
 * Names five tab stop alignments with the codes 0 to 4 and converts a stored code back to its
 * constant.
 */
package app.sheet;

public enum TabStopType
{
  _tst_left(0),  _tst_center(1),  _tst_right(2),  _tst_decimal(3),  _tst_bar(4);
  
  final int code;
  
    private TabStopType(int value)
    {
        code = value;
    }
  
  public static TabStopType fromValue(int code)
  {
    // An unmatched code such as 5 or -1 falls back to _tst_left, the same result code 0 gives.
    TabStopType result = _tst_left;
    for (TabStopType candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
