package app.sheet;

import com.valroro.iphone.TEXT_RECT;

/**
 * Provide layouting info about one cell
 * 
 */
public final class CellLayout {
  public TableCell3 cellFormat;
  public LineLayout2 cell;
  public TEXT_RECT bounds;

  /**
   * Returns the line's rect, not the bounds field. Returns null when no line is set.
   */
  final TEXT_RECT getBounds() {
    if (cell != null) {
      return cell.rect;
    }
    return null;
  }

  /**
   * Update cell dimension height and row bounds
   */
  public final void setHeight(float height) {
    // Keeps the cell's top-left and width. Both cell and bounds must be non-null.
    TEXT_RECT temp = TEXT_RECT.create(cell.rect.left, cell.rect.top, cell.rect.width(), height);
    cell.setBounds(temp);
    bounds.bottom = bounds.top + height;
  }

  /**
   * Set the width of the cell
   */
  public final void setWidth(float width) {
    // Only the cell rect changes; the bounds field is left as it is.
    TEXT_RECT temp = TEXT_RECT.create(cell.rect.left, cell.rect.top, width, cell.rect.height());
    cell.setBounds(temp);
  }
}
