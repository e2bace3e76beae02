/*
 * Collects cell selections as CellRangeRef items holding start and end coordinates. Items are
 * appended in call order and read back by index; the list owns them, and dispose releases it.
 */
package app.sheet;

public final class RangeCollection extends RefCountedObject {
  public ObjectList ranges = null;

  public RangeCollection() {
    ranges = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    CurrencySymbols.releaseAll(this.ranges);
    if (this.ranges != null) {
      this.ranges.release();
      this.ranges = null;
    }
  }

  public final void addCell(int col, int row) {
    // A single cell is stored as a range whose start and end are the same cell.
    CellRangeRef cellRange =
        new CellRangeRef(col, row, col, row, CellSelectionType._cst_single_cell);
    CurrencySymbols.addItem(this.ranges, cellRange, false);
  }

  public final void addRange(int startCol, int startRow, int endCol,
      int endRow) {
    CellRangeRef cellRange =
        new CellRangeRef(startCol, startRow, endCol, endRow, CellSelectionType._cst_range);
    CurrencySymbols.addItem(this.ranges, cellRange, false);
  }

  public final void addColumn(int startCol, int endCol) {
    // Whole columns and whole rows use 0 to Integer.MAX_VALUE on the other axis as their unbounded
    // span, and addAll does this on both axes.
    CellRangeRef cellRange =
        new CellRangeRef(startCol, 0, endCol, Integer.MAX_VALUE, CellSelectionType._cst_column);
    CurrencySymbols.addItem(this.ranges, cellRange, false);
  }

  public final void addRow(int startRow, int endRow) {
    CellRangeRef cellRange =
        new CellRangeRef(0, startRow, Integer.MAX_VALUE, endRow, CellSelectionType._cst_row);
    CurrencySymbols.addItem(this.ranges, cellRange, false);
  }

  public final void addAll() {
    CellRangeRef cellRange =
        new CellRangeRef(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, CellSelectionType._cst_all);
    CurrencySymbols.addItem(this.ranges, cellRange, false);
  }

  public final CellRangeRef getRange(int index) {
    // Indices start at 0 and follow the order of the add calls.
    return (CellRangeRef) CurrencySymbols.itemAt(this.ranges, index);
  }
}
