/*
 * Maps this three-value vertical alignment to and from VerticalAlignment4, with MIDDLE matched to
 * _cf_va_center.
 */
package app.sheet;

public enum VerticalAlignment6
{
  TOP, MIDDLE, BOTTOM;

  private VerticalAlignment6()
  {
  }

  public final VerticalAlignment4 toCoreAlign()
  {
    switch (this)
    {
      case MIDDLE:
        return VerticalAlignment4._cf_va_center;
      case BOTTOM:
        return VerticalAlignment4._cf_va_bottom;
      // TOP is reached through the default branch.
      default:
        return VerticalAlignment4._cf_va_top;
    }
  }

  public static VerticalAlignment6 fromCoreAlign(VerticalAlignment4 valign)
  {
    // Starts from BOTTOM, so any VerticalAlignment4 value not listed maps to BOTTOM; a null
    // argument throws NullPointerException.
    VerticalAlignment6 valign2 = BOTTOM;
    switch (valign)
    {
      case _cf_va_top:
        valign2 = TOP; break;
      case _cf_va_center:
        valign2 = MIDDLE; break;
      case _cf_va_bottom:
        valign2 = BOTTOM; break;
    }
    return valign2;
  }
}
