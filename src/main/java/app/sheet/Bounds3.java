/*
 * Finds the merged range that holds a sheet cell through Sheet2.getMergeInfo and returns it as an
 * immutable Bounds3, or null. The lookup writes into static holders that every call shares and
 * overwrites.
 */
package app.sheet;

/**
 * Immutable result of a merged-range lookup on a sheet.
 */
public final class Bounds3
{
  public final boolean rotated;
  public final int originX;
  public final int originY;
  public final int extentX;
  public final int extentY;

  private Bounds3(boolean rotated, int originX, int originY, int extentX, int extentY)
  {
    this.rotated = rotated;
    this.originX = originX;
    this.originY = originY;
    this.extentX = extentX;
    this.extentY = extentY;
  }

  private static BoolFlag flagState;
  private static IntHolder minX;
  private static IntHolder minY;
  private static IntHolder maxX;
  private static IntHolder maxY;

  static
  {
    flagState = new BoolFlag(false);
    minX = new IntHolder(0);
    minY = new IntHolder(0);
    maxX = new IntHolder(0);
    maxY = new IntHolder(0);
  }

  public static Bounds3 compute(Sheet2 s, int col, int row)
  {
    boolean rotated = false;
    int x1 = col;
    int y1 = row;
    int x2 = 0;
    int y2 = 0;

    if (s != null)
    {
      s.getMergeInfo(col, row, true , flagState, minX, minY, maxX, maxY);

      // when the flag is set, look up again starting from the returned end cell
      rotated = flagState.value;
      if (rotated)
      {
        x1 = maxX.value;
        y1 = maxY.value;
        s.getMergeInfo(x1, y1, false, flagState, minX, minY, maxX, maxY);
      }

      // The origin comes from the min holders, and the extent is the input cell, or the end cell
      // when rotated; for example, min 2,3 found from cell 5,7 without rotation gives origin 2,3
      // and extent 5,7.
      x2 = minX.value;
      y2 = minY.value;
    }

    // A null sheet, or min values of 0,0, gives null.
    return (x2 != 0 || y2 != 0)
           ? new Bounds3(rotated , x2, y2, x1, y1)
           : null;
  }
}
