/*
 * Names five section break kinds with the codes 0 to 4 and converts a stored code back to its
 * constant.
 */
package app.sheet;

public enum SectionBreakType
{
  _sbt_continuous(0),  _sbt_new_column(1),  _sbt_new_page(2),  _sbt_even_page(3),  _sbt_odd_page(4);
  
  final int code;
  
    private SectionBreakType(int value)
    {
        code = value;
    }
  
  public static SectionBreakType fromValue(int code)
  {
    // The fallback is _sbt_new_page (code 2), not the first constant: fromValue(7) gives
    // _sbt_new_page, while fromValue(0) gives _sbt_continuous.
    SectionBreakType result = _sbt_new_page;
    for (SectionBreakType candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
