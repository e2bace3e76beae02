/*
 * Names five fill kinds with integer codes 0 to 4 and converts a stored code back to its constant.
 */
package app.sheet;

public enum FillType2
{
  _ft_empty(0),  _ft_solid(1),  _ft_image(2),  _ft_gradient(3),  _ft_pattern(4);
  
  final int code;
  
    private FillType2(int value)
    {
        code = value;
    }
  
  public static FillType2 fromValue(int code)
  {
    // An unmatched code such as 5 or -1 yields _ft_empty, the same constant code 0 gives.
    FillType2 result = _ft_empty;
    for (FillType2 candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
