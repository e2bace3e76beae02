/*
 * Names four gradient styles with the codes 0 to 3 and converts a stored code back to its
 * constant.
 */
package app.sheet;

public enum GradientStyle
{
  _gs_linear(0),  _gs_radial(1),  _gs_rectanguar(2),  _gs_path(3);
  
  final int code;
  
    private GradientStyle(int value)
    {
        code = value;
    }
  
  public static GradientStyle fromValue(int code)
  {
    // An unmatched code such as 4 falls back to _gs_linear, so it cannot be told apart from code
    // 0.
    GradientStyle result = _gs_linear;
    for (GradientStyle candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
