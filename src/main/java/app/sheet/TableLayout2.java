/*
 * Keeps a list of row frames for a Timeline table and keeps that list in step with the table's
 * rows and cells. splitFrame and deleteRow change the table and the frame list together, and
 * updateColumns inserts a cell at the same column in every row. computeStyle infers header,
 * banding, footer and first-column styling by comparing decorations of the first and last frames,
 * and splitFrame and updateColumns use the result to style the cells they add. The bounds methods
 * combine the frames' rectangles, widened by settings values when the lock-anchor flag is set.
 */
package app.sheet;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

/**
 * Provide information about a table and its child objects
 * 
 */
public final class TableLayout2 extends LayoutItem {
  public final Timeline table;
  private TextFrame settings;
  public ArrayList<TableLayout3> frames = new ArrayList<TableLayout3>();

  public TableLayout2(Timeline table) {
    this.table = table;
    this.settings = this.table.model;
    // dirty mirrors the lock-anchor setting and controls the widening in getVisibleBounds.
    this.dirty = this.settings.isLockAnchor();
    this.start = this.table.newCursor(0, false);
  }

  public final TableLayout3 getFrame(int index) {
    return this.frames.get(index);
  }

  public final TableLayout3 addFrame(TableRow3 c) {
    TableLayout3 frame = new TableLayout3();
    frame.section = c;
    this.frames.add(frame);
    return frame;
  }

  private TableLayout3 insertFrame(TableRow3 row, int idx) {
    // Builds a new list with the frame at idx instead of changing the old one in place; idx must
    // be between 0 and the frame count.
    ArrayList n = new ArrayList();
    TableLayout3 frame = new TableLayout3();
    frame.section = row;
    int i = 0;
    for (; i < idx; i++) {
      n.add(this.frames.get(i));
    }
    n.add(frame);
    for (; i < this.frames.size(); i++) {
      n.add(this.frames.get(i));
    }
    this.frames = n;
    return frame;
  }

  public final void updateColumns(int columnIndex) {
    TableStyle4 fmt = this.computeStyle();
    for (int i = 0, c = this.frames.size(); i < c; i++) {
      TableLayout3 frame = this.frames.get(i);

      // The new cell copies the decoration of the row's last cell unless the column falls in the
      // styled first columns. Example: firstColumnCount 1 and columnIndex 0 give firstColumnStyle
      // for the cell inserted at column 1.
      CellLayout cellLayout = frame.cells.get(frame.cells.size() - 1);
      Decoration style = cellLayout.cellFormat.getDecoration();
      if (fmt.firstColumnCount > 0) {
        if (columnIndex < fmt.firstColumnCount) {
          style = fmt.firstColumnStyle;
        }
      }

      // The cell is inserted at the same index in the table row and in the frame's cell list, so
      // the two stay aligned.
      TableCell3 cell = frame.section.insertCell(columnIndex + 1);
      cellLayout = frame.insertCell(cell, columnIndex + 1);
      cellLayout.cellFormat.applyCellStyle(style, true);
    }
  }

  public final TableLayout3 splitFrame(int index) {
    ArrayList n = new ArrayList();
    TableStyle4 fmt = this.computeStyle();

    // count is read before the insertion, when the list still has count entries.
    int count = this.frames.size();
    for (int i = 0; i <= index; i++) {
      n.add(this.frames.get(i));
    }

    TableLayout3 frame = this.frames.get(index);
    int columnCount = frame.cells.size();
    // insertFrame replaces the frame list, so later reads see the new row at index + 1 and the old
    // rows after it shifted up by one.
    frame = this.insertFrame(this.table.insertRow(index + 1), index + 1);

    // Only banded tables alternate. Example: headerRows 1 and index 2 give remainder 1, so the new
    // row uses lastRowStyle; index 0 gives -1 in Java, so it uses bodyStyle.
    boolean even = fmt.bandedRows
        ? ((index - fmt.headerRows) % 2 == 1)
        : false;
    for (int i = 0; i < columnCount; i++) {
      // The new frame gets one cell for each column that the split row had.
      TableCell3 cell = (TableCell3) frame.section.childAt(i);
      frame.addCell(cell);
    }

    Decoration style = even ? fmt.lastRowStyle : fmt.bodyStyle;
    frame.setCellRanges(style);

    if (fmt.firstColumnCount > 0) {
      for (int i = 0; i < fmt.firstColumnCount; i++) {
        CellLayout cellLayout = frame.cells.get(i);
        cellLayout.cellFormat.applyCellStyle(fmt.firstColumnStyle, true);
      }
    }
    n.add(frame);
    // Copies the shifted rows, which sit at index + 2 up to count after the insertion, so the
    // rebuilt list equals the current one.
    for (int i = index + 2; i <= count; i++) {
      n.add(this.frames.get(i));
    }
    this.frames = n;
    return frame;
  }

  public final void deleteRow(int index) {
    TableLayout3 layout = this.getFrame(index);
    TableRow3 row = layout.section;
    // The frame index is mapped to a table row through the row's start position. Nothing is deleted
    // when that segment is out of range.
    int segIndex = this.table.findRowAt(row.startPosition());
    if (segIndex >= 0 && segIndex < this.table.childCount()) {
      new StringBuilder("Delete table frame row ").append(index)
          .append(" (table row ").append(segIndex).append(")");
      this.table.removeRow(segIndex);
      // The frame is removed only when the table row was removed, so frames and rows keep the same
      // indexes.
      this.frames.remove(index);
    }
  }

  @Override
  public final TEXT_RECT getBounds() {
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
    // The maximums start at 0, so the right and bottom edges are never below 0; the minimums start
    // at Float.MAX_VALUE and drop to the smallest frame edge.
    float maxX = 0f, maxY = 0f;

    for (int i = 0, c = this.frames.size(); i < c; i++) {
      TableLayout3 frame = this.frames.get(i);
      CGRect bounds = frame.getBounds();
      minX = GraphicsUtils.minFloat(CGRect.getLeft(bounds), minX);
      minY = GraphicsUtils.minFloat(CGRect.getTop(bounds), minY);
      maxX = GraphicsUtils.maxFloat(CGRect.getRight(bounds), maxX);
      maxY = GraphicsUtils.maxFloat(CGRect.getBottom(bounds), maxY);
    }
    return TEXT_RECT.create(minX, minY, maxX - minX, maxY - minY);
  }

  @Override
  public final TEXT_RECT getVisibleBounds() {
    TEXT_RECT bounds = super.getVisibleBounds();

    // When the flag is set, each edge is pushed outward by 72 times a settings value; a value of
    // 0.5 adds 36 units on that side.
    if (this.dirty) {
      bounds.left -= 72.0 * this.settings.getHorizontalSpacing();
      bounds.top -= 72.0 * this.settings.getWidth();
      bounds.right += 72.0 * this.settings.getVerticalSpacing();
      bounds.bottom += 72.0 * this.settings.getHeight();
    }

    return bounds;
  }

  private SelectionRange2 findSelectionRange() {
    SelectionRange2 lastRange = null;

    // Walks to the last item of the last cell of the last frame, recursing into nested tables.
    // Every level needs at least one element; anything else gives null.
    TableLayout3 frame = (TableLayout3) GraphicsUtils.lastElement(this.frames);
    CellLayout cell = (CellLayout) GraphicsUtils.lastElement(frame.cells);
    LineLayout2 line = cell.cell;
    LayoutItem item = (LayoutItem) GraphicsUtils.lastElement(line.items);
    if (item instanceof TableLayout2) {
      TableLayout2 c = (TableLayout2) item;
      lastRange = c.findSelectionRange();
    } else if (item instanceof SelectionRange2) {
      lastRange = (SelectionRange2) item;
    }

    return lastRange;
  }

  final void applyFromParent() {
    SelectionRange2 lastRange = this.findSelectionRange();
    // Acts only when a trailing selection range is found: the table ends where its last range
    // ends.
    if (GraphicsUtils.isNotNull(lastRange)) {
      // An existing end cursor is overwritten in place rather than replaced.
      if (this.end == null) {
        this.end = lastRange.getEnd().copy();
      } else {
        this.end.copyFrom(lastRange.getEnd());
      }
    }
  }

  /**
   * Compute the table style from the decorations of the row frames
   */
  public final TableStyle4 computeStyle() {
    // The table's own style object is updated in place when there is one; a new one is used
    // otherwise. With fewer than 4 frames it is returned unchanged.
    TableStyle4 fmt = this.table.tableStyle;
    if (GraphicsUtils.isNull(fmt)) {
      fmt = new TableStyle4();
    }

    int canHeader = 0;
    int canFooter = 0;

    ArrayList frames = this.frames;

    int frameCount = this.frames.size();
    // Four frames are needed because the first four and the last three frames are compared.
    if (frameCount >= 4) {
      TableLayout3 frame1 = (TableLayout3) frames.get(0);
      TableLayout3 frame1b = (TableLayout3) frames.get(1);
      TableLayout3 frame1c = (TableLayout3) frames.get(2);

      TableLayout3 frame2 = (TableLayout3) frames.get(3);

      TableLayout3 lastFrame = (TableLayout3) frames.get(frameCount - 1);
      TableLayout3 lastFrame1 = (TableLayout3) frames.get(frameCount - 2);
      TableLayout3 lastFrame2 = (TableLayout3) frames.get(frameCount - 3);

      // A header exists when the first row contains a selection and its decoration differs from
      // the third row's.
      canHeader = (frame1.containsSelection() && !RefCountedObject.isSameDecoration(
          frame1.getLastCellRange(),
          frame1c.getLastCellRange())) ? 1 : 0;
      // Rows are banded when the second and fourth rows match but the second and third differ.
      fmt.bandedRows = RefCountedObject.isSameDecoration(frame1b.getLastCellRange(), frame2
          .getLastCellRange())
          && !RefCountedObject.isSameDecoration(frame1b.getLastCellRange(), frame1c
              .getLastCellRange());

      if (canHeader != 0) {
        fmt.headerRows = 1;
        fmt.firstRowStyle = frame1.getLastCellRange();
        fmt.bodyStyle = frame1b.getLastCellRange();
        fmt.lastRowStyle = frame1c.getLastCellRange();
      } else {
        fmt.headerRows = 0;
        fmt.bodyStyle = frame1.getLastCellRange();
        fmt.lastRowStyle = frame1b.getLastCellRange();
      }

      // Last frame. Check if this is footer or not
      canFooter = (lastFrame.containsSelection() && !RefCountedObject.isSameDecoration(
          lastFrame.getLastCellRange(),
          lastFrame1.getLastCellRange()) && !RefCountedObject.isSameDecoration(
          lastFrame.getLastCellRange(),
          lastFrame2.getLastCellRange())) ? 1 : 0;
      if (canFooter != 0) {
        fmt.footerRows = 1;
        fmt.lastColumnStyle = lastFrame.getLastCellRange();
      } else {
        fmt.footerRows = 0;
      }

      // Example: 6 frames with one header and one footer give 4 body rows.
      fmt.bodyRows = frameCount - fmt.footerRows - fmt.headerRows;

      // Check first column style
      fmt.firstColumnCount = 0;
      // The first-column style is judged on the second row only, by comparing its first two cells;
      // a single-column table never gets one.
      CellLayout firstCell = frame1b.cells.get(0);
      int cellColumns = frame1b.cells.size();
      if (cellColumns > 1) {
        CellLayout secondCell = frame1b.cells.get(1);
        boolean hasFirstStyle = !RefCountedObject.isSameDecoration(
            firstCell.cellFormat.getDecoration(),
            secondCell.cellFormat.getDecoration());
        if (hasFirstStyle) {
          fmt.firstColumnCount = 1;
          fmt.firstColumnStyle = firstCell.cellFormat.getDecoration();
        }
      }
    }

    return fmt;
  }
}
