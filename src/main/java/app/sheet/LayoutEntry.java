/*
 * Holds a list of cell values along with a numeric value, selected and hidden flags, and two
 * indices that are -1 when unset. resolveIndices looks a format spec up in the workbook and leaves
 * exactly one of the two indices set. The other methods edit the item list by position, and
 * dispose releases the list.
 */
package app.sheet;

public final class LayoutEntry extends RefCountedObject {

  public ObjectList items = null;
  private double value;
  private boolean selected;
  private boolean hidden;
  private int firstIndex;
  private int secondIndex;
  public final double getValue() {
    return value;
  }
  public final void setValue(double value) {
    this.value = value;
  }
  public final boolean isSelected() {
    return selected;
  }
  public final void setSelected(boolean selected) {
    this.selected = selected;
  }
  public final boolean isHidden() {
    return hidden;
  }
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  public final int getFirstIndex() {
    return firstIndex;
  }
  public final void setFirstIndex(int firstIndex) {
    this.firstIndex = firstIndex;
  }
  public final int getSecondIndex() {
    return secondIndex;
  }
  public final void setSecondIndex(int secondIndex) {
    this.secondIndex = secondIndex;
  }

  public LayoutEntry(Sheet2 sheet) {
    this.initialize(sheet, 0 /* size */);
  }

  public LayoutEntry(Sheet2 sheet, int size) {
    this.initialize(sheet, size);
  }

  private void initialize(Sheet2 sheet, int size) {
    // A size of 0 gives an empty list; any other size is handed to newListWithCapacity.
    if (size == 0) {
      this.items = CurrencySymbols.newEmptyList();
    } else {
      this.items = CurrencySymbols.newListWithCapacity(size);
    }

    this.value = 0;
    this.selected = false;
    this.hidden = false;
    this.firstIndex = -1;
    this.secondIndex = -1;
  }

  @Override
  public final void dispose() {
    CurrencySymbols.releaseAll(this.items);
    if (this.items != null) {
      this.items.release();
      this.items = null;
    }
  }

  public final CellValue getItem(int index) {
    return (CellValue) CurrencySymbols.itemAt(this.items, index);
  }

  public final boolean hasIndex() {
    // False only while both indices are -1.
    return !(this.firstIndex == -1 && this.secondIndex == -1);
  }

  public final void resolveIndices(
      Sheet2 sheet, int column, FormatSpecEditor formatSpec) {
    FormulaBook book = sheet.workbook;
    // A visible format takes priority: its index goes to firstIndex, secondIndex is cleared, and
    // the sheet is told about the column before the method returns.
    CellFormat3 found = book.findVisible(formatSpec);
    if (found != null) {
      this.firstIndex = found.getIndex();
      this.secondIndex = -1;
      sheet.notifyFrozenCol(column, this.firstIndex);
      return;
    }

    // Otherwise secondIndex comes from an existing lookup entry or from a new one built with
    // buildSpec, and firstIndex is cleared.
    found = book.findLookupEntry(formatSpec);
    if (found != null) {
      this.secondIndex = found.getIndex();
    } else {
      this.secondIndex = book.addLookupEntry(formatSpec.buildSpec());
    }
    this.firstIndex = -1;
  }

  public final void insertItem(CellValue item, int index) {
    CurrencySymbols.insertItem(this.items, index, item);
  }

  public final void clearItem(CellValue item, int index) {
    // Passes null at index to insertItemAt with its flag set to true.
    CurrencySymbols.insertItemAt(
        this.items, (RefCountedObject) null, index, true);
  }

  public final void setItemAt(int index, CellValue item) {
    CurrencySymbols.setItemAt(this.items, item, index);
  }

  public final void removeItemAt(int index) {
    CurrencySymbols.removeItem(this.items, index);
  }
}
