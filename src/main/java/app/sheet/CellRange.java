/*
 * Describes a block of cells by its first column and row plus a width and height, with flags
 * marking whole-row or whole-column ranges; the last column and row are derived from these and are
 * inclusive.
 */
package app.sheet;

public final class CellRange extends RefCountedObject {
  public boolean columnRange = false;
  public boolean rowRange = false;
  public int firstColumn = 0;
  public int firstRow = 0;
  public int width = 0;
  public int height = 0;

  @Override
  public final void dispose() {}

  /**
   * Inclusive end: firstColumn 2 with width 3 gives 4, and width 0 gives firstColumn - 1.
   */
  public final int getLastColumn() {
    return firstColumn + width - 1;
  }

  public final int getLastRow() {
    return firstRow + height - 1;
  }

  public CellRange() {
  }

  public CellRange(int first, int size, int axis) {
    // Only SORT_ASCENDING selects a row range; any other axis value makes a column range.
    if (axis == SortModeCodes.SORT_ASCENDING) {
      this.rowRange = true;
      this.firstRow = first;
      this.height = size;
    } else {
      this.columnRange = true;
      this.firstColumn = first;
      this.width = size;
    }
  }

  public CellRange(int firstColumn, int firstRow, int widthOrLastColumn,
      int heightOrLastRow, int mode) {
    this.firstColumn = firstColumn;
    this.firstRow = firstRow;
    // Example for the other modes: (2, 5, 4, 9) gives width 4 - 2 + 1 = 3 and height 9 - 5 + 1 =
    // 5.
    if (mode == FillModeCodes.FILL_DEFAULT) {
      this.width = widthOrLastColumn;
      this.height = heightOrLastRow;
    } else {
      // the last two arguments are end coordinates, inclusive
      this.width = widthOrLastColumn - firstColumn + 1;
      this.height = heightOrLastRow - firstRow + 1;
    }
  }
}
