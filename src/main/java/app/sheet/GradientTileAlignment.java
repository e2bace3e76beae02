/*
 * Names five tile alignments for a gradient with the codes 0 to 4 and converts a stored code back
 * to its constant.
 */
package app.sheet;

public enum GradientTileAlignment
{
  _gdt_upper_left(0),  _gdt_upper_right(1),  _gdt_centered(2),  _gdt_lower_left(3),  _gdt_lower_right(4);
  
  final int code;
  
    private GradientTileAlignment(int value)
    {
        code = value;
    }
  
  public static GradientTileAlignment fromValue(int code)
  {
    // An unmatched code such as 7 falls back to _gdt_upper_left, the same result code 0 gives.
    GradientTileAlignment result = _gdt_upper_left;
    for (GradientTileAlignment candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}
