/*
 * Maps this four-value horizontal alignment to and from HorizontalAlignment2. toCoreAlign reaches
 * GENERAL through its default branch. fromCoreAlign starts from GENERAL, so any
 * HorizontalAlignment2 value it does not list maps to GENERAL.
 */
package app.sheet;

public enum HorizontalAlignment4
{
  GENERAL, CENTER, RIGHT, LEFT;

  private HorizontalAlignment4()
  {
  }

  public final HorizontalAlignment2 toCoreAlign()
  {
    switch (this)
    {
      case CENTER:
        return HorizontalAlignment2._cf_ha_center;
      case LEFT:
        return HorizontalAlignment2._cf_ha_left;
      case RIGHT:
        return HorizontalAlignment2._cf_ha_right;
      default:
        return HorizontalAlignment2._cf_ha_general;
    }
  }

  public static HorizontalAlignment4 fromCoreAlign(HorizontalAlignment2 align)
  {
    HorizontalAlignment4 align2 = GENERAL;
    // Switching on a null align throws NullPointerException.
    switch (align)
    {
      case _cf_ha_general:
        align2 = GENERAL; break;
      case _cf_ha_center :
        align2 = CENTER; break;
      case _cf_ha_left:
        align2 = LEFT; break;
      case _cf_ha_right:
        align2 = RIGHT; break;
    }
    return align2;
  }
}
