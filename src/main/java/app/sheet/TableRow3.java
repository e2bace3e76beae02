/*
 * Models one table row in the document tree: its children are TableCell3 cells, and a row-end
 * sentinel (char 7) is counted in its length and text. Each public edit (row height, inserting a
 * cell, removing a cell) follows the same order: it turns tracking on, records an undo command
 * when the editor's lineStyle is enabled, calls the matching method that does the work and
 * notifies de.document, then restores the earlier tracking state. Cell columns are running sums of
 * spans, recomputed after every change to the children. Row format and borders are reference
 * counted: the setters retain the new value and dispose releases it.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TableRow3 extends DocNode {
    /**
     * These three row properties are set together by setRowFlags and serialized in this order
     * after the base node's bytes.
     */
    public boolean repeatHeader = false;
    public double rowHeight = 0.0D;
    public boolean cantSplit = false;

    /**
     * The row holds one retain on each of these and releases it when the value is replaced or the
     * row is disposed.
     */
    private Table2 rowFormat = null;
    private DefaultFormat rowBorders = null;

    @Override
    public final void dispose() {
        if (rowFormat != null) {
            rowFormat.release();
            rowFormat = null;
        }
        if (rowBorders != null) {
            rowBorders.release();
            rowBorders = null;
        }
    }

    /**
     * Returns the char at the offset, or the row end marker (char 7) at and past the row's last position
     */
    @Override
    public final char charAt(int offset) {
        char c = '\007';
        // With a start of 10 and a length of 5, offsets up to 13 go to the base node, and offset
        // 14, the last position, returns the sentinel.
        if (startPosition() + length() - 1 > offset) {
            c = super.charAt(offset);
        }
        return c;
    }

    /**
     * Body Size including row end sentinel
     */
    @Override
    public final int computeLength() {
        int size = super.computeLength();
        // The extra position is the row-end sentinel.
        ++size;
        return size;
    }

    /**
     * Text length including row end sentinel
     */
    @Override
    public final int textLength() {
        if (!textLengthValid) {
            // The sentinel is added in the same branch as the recount, so a cached length is
            // returned unchanged.
            super.textLength();
            ++textLength;
        }
        return textLength;
    }

    /**
     * Replaces the row format, releasing the old one and retaining the new one
     */
    public final void setRowFormat(Table2 rowFormat) {
        // Passing the object already held does nothing; releasing it first could free it before it
        // is retained again.
        if (this.rowFormat != rowFormat) {
            if (this.rowFormat != null) {
                this.rowFormat.release();
                this.rowFormat = null;
            }
            this.rowFormat = (Table2) (rowFormat == null ? null : rowFormat.retain());
        }
    }

    /**
     * Returns the row format, retained, or null
     */
    @Override
    public final RefCountedObject getOwnerRef() {
        TableRow3 _this = this;
        Table2 retval;
        // The caller receives its own retain and must release it.
        return (retval = this.rowFormat) == null ? null : retval.retain();
    }

    /**
     * Returns the sum of the spans of the row's cells
     */
    public final int ensureChildren() {
        // Spans of 1, 2 and 1 give 4 columns.
        int c = childCount();
        int cols = 0;

        for (int i = 0; i < c; ++i) {
            TableCell3 cell;
            TableCell3 cell_ = (cell = (TableCell3) childAtIndex(i));
            TableCell3 cell2 = cell;
            TableCell3 cell3 = cell;
            cols += cell.span;
        }

        return cols;
    }

    /**
     * Sets the row height, recording an undo step while the editor is recording
     */
    public final void setRowHeight(double height, boolean r) {
        // The tracking state returned here is restored after the edit.
        boolean ec = this.setTracking(true);
        DocumentEditor de;
        // The undo command is created before the height changes.
        if ((de = this.findRoot()).lineStyle.enabled) {
            SetRowHeightCommand undo;
            de.lineStyle.addShape((ObjectHandler) (undo = new SetRowHeightCommand(de, this, height, true)));
        }

        this.applyRowHeight(true, height, true);
        this.setTracking(ec);
    }

    /**
     * Stores the flags, notifies the document and refreshes the layout, but records no undo step;
     * setRowHeight adds that step around it.
     */
    public final void applyRowHeight(boolean r, double rh, boolean b) {
        DocumentEditor de = this.findRoot();
        this.setRowFlags(r, rh, b);
        de.document.onRowHeightChanged(this, r, rh, b);
        this.refreshLayout(true, true);
    }

    /**
     * Follows the same undo pattern as setRowHeight, with insertCellAt doing the work.
     */
    public final TableCell3 insertCell(int index) {
        boolean ec = this.setTracking(true);
        DocumentEditor de;
        if ((de = this.findRoot()).lineStyle.enabled) {
            CreateCellCommand undo;
            de.lineStyle.addShape((ObjectHandler) (undo = new CreateCellCommand(de, this, index)));
        }

        TableCell3 cell = this.insertCellAt(index);
        this.setTracking(ec);
        return cell;
    }

    public final TableCell3 insertCellAt(int index) {
        DocumentEditor de = this.findRoot();
        Timeline table = (Timeline) this.parent;
        // The column count is taken before the insertion so that growth can be detected
        // afterwards.
        int columns = table.getMaxRowCount();
        TableCell3 cell = this.createCell(index);
        RefCountedObject tcCell = this.buildCellContent(index);
        this.attachCellContent(cell, tcCell);
        // A cell that makes the table a column wider brings that column, as wide as the one
        // before it, to the table's widths and the Word grid.
        if (table.getMaxRowCount() > columns) {
            IndexBox2 width = new IndexBox2();
            // For a new cell at column 3 the width is copied from column 2; a cell at column 0
            // copies index 0, because the index is clamped at zero.
            width.value = table.getRawValue(MathUtils.maxInt(cell.column - 1, 0), false);
            CurrencySymbols.insertItemAt(table.entries, width, cell.column, false);
            de.document.onColumnInserted(table, cell.column, width.value);
        }
        de.enable();
        // The layout is shifted by the new cell's length, starting at its start position.
        this.updateLayout(cell.startPosition(), cell.length(), false, false);
        return cell;
    }

    /**
     * Adds the new cell to the selection, or builds its content when there is a paragraph list
     */
    private RefCountedObject buildCellContent(int cellIndex) {
        // Any content returned carries an extra retain, which attachCellContent releases.
        RefCountedObject tc2Cell = null;
        DocumentEditor de = this.findRoot();
        Timeline r = (Timeline) this.parent;
        int colIndex = this.indexInParent();
        // When there is a selection, the cell is only added to it, and null is returned.
        if (de.selection != null) {
            int r1 = r.textStart();
            int c = r.depth();
            de.selection.addCellToSelection(r1, c, colIndex, cellIndex);
        } else if (((ListOverrideHolder) de.effect).paragraphList != null) {
            // Without a selection, content comes from the WordTable only when there is a paragraph
            // list; otherwise null is returned.
            tc2Cell = ((WordTable) r.child).getCell(colIndex, cellIndex);
        }

        if (tc2Cell != null) {
            tc2Cell.retain();
        }

        syncCellFlags();
        return tc2Cell;
    }

    /**
     * Only acts when there is no selection and a paragraph list exists. The cell keeps its own
     * retain in cachedData, and the retain passed in is always released.
     */
    public final void attachCellContent(TableCell3 cell, RefCountedObject content) {
        DocumentEditor de;
        if ((de = this.findRoot()).selection == null) {
            if (((ListOverrideHolder) de.effect).paragraphList != null) {
                TableCell2 tc2Cell = (TableCell2) content;
                cell.cachedData = (TableCell2) (tc2Cell == null ? null : tc2Cell.retain());
                ((ParagraphNode) cell.childAt(0)).setChild((Paragraph) tc2Cell.getChild(0));
            }
        }

        if (content != null) {
            content.release();
        }
    }

    /**
     * Removes a cell, recording an undo step while the editor is recording
     */
    public final void removeCell(int index) {
        boolean ec = this.setTracking(true);
        int n;
        // An index past the last cell does nothing apart from restoring tracking.
        if (index < (n = this.childCount())) {
            DocumentEditor de;
            if ((de = this.findRoot()).lineStyle.enabled) {
                // Undo of a column's last cell brings the column back at the width it had.
                de.lineStyle.addShape(new SetColumnWidthCommand(de, (Timeline) this.parent, index));
                DeleteCellCommand undo;
                // The delete command is recorded after the column-width command.
                de.lineStyle.addShape((ObjectHandler) (undo = new DeleteCellCommand(de, this, index)));
            }
            this.removeCellAt(index);
        }

        this.setTracking(ec);
    }

    public final void removeCellAt(int index) {
        DocumentEditor de = this.findRoot();
        TableCell3 cell;
        // The start and length are read before the cell is detached, because the layout update
        // needs them.
        int startPos = (cell = (TableCell3) this.childAt(index)).startPosition();
        int length = cell.length();
        Timeline table = (Timeline) this.parent;
        int columns = table.getMaxRowCount();
        this.removeChildAt(index);
        // Columns are renumbered before listeners are told of the removal.
        this.recomputeCellOffsets();
        this.notifyCellRemoved(index);
        // The last cell of a column takes the column out of the table's widths and the Word grid.
        if (table.getMaxRowCount() < columns) {
            // The removed cell still holds its old column number, which identifies the width entry
            // to drop.
            CurrencySymbols.takeItem(table.entries, cell.column, true);
            de.document.onColumnRemoved(table, cell.column);
        }
        de.enable();
        // A negative length shrinks the layout by the removed cell's text.
        this.updateLayout(startPos, -length, true, false);
    }

    private void notifyCellRemoved(int index) {
        DocumentEditor de;
        (de = this.findRoot()).document.onCellRemoved(this, index);
        this.syncCellFlags();
    }

    /**
     * Runs only when there is a selection. For each cell it passes wrapText and, when wrapping is
     * on, either the offset (if shrinkToFit is set) or indentTwips; other values stay zero. A cell
     * with wrap on, shrink off and indent 120 gives (true, false, 120, 0.0).
     */
    private void syncCellFlags() {
        DocumentEditor de;
        if ((de = this.findRoot()).selection != null) {
            int n = this.childCount();

            for (int i = 0; i < n; ++i) {
                TableCell3 cell = (TableCell3) this.childAt(i);
                boolean wrapText = false;
                boolean shrinkToFit = false;
                int indentTwips = 0;
                double offset = 0.0D;
                TableCell3 cell2;
                TableCell3 cell_;
                if (wrapText = (cell2 = cell).wrapText) {
                    if (shrinkToFit = (cell_ = cell).shrinkToFit) {
                        offset = (cell = cell_).offset;
                    } else {
                        indentTwips = (cell = cell_).indentTwips;
                    }
                }

                de.document.applyFormat(cell, wrapText, shrinkToFit, indentTwips, offset);
            }
        }
    }

    /**
     * A plain setter with no undo step and no layout refresh.
     */
    public final void setRowFlags(boolean repeatHeader, double rowHeight, boolean cantSplit) {
        this.repeatHeader = repeatHeader;
        this.rowHeight = rowHeight;
        this.cantSplit = cantSplit;
    }

    public final void clearBackgroundShading(int argb) {
        int rgba;
        // Converts the ARGB colour to RGBA and builds a clear-pattern decoration from it.
        this.setBackgroundShading(new Decoration(255, rgba = Bits.toRgba(argb), true, false, FillPattern._dspt_clear));
    }

    public final void setBackgroundShading(Decoration shading) {
        boolean ec = this.setTracking(true);
        DocumentEditor de = this.findRoot();
        // The batch groups the changes to every cell into one undo step with the label given at
        // the end.
        de.lineStyle.beginBatch();
        int n = this.childCount();

        for (int i = 0; i < n; ++i) {
            TableCell3 cell;
            (cell = (TableCell3) this.childAtIndex(i)).applyCellStyle(shading, true);
        }

        if (shading != null) {
            // The decoration passed in is consumed: it is released after all the cells have used
            // it.
            shading.release();
        }

        de.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Set Row Background Shading")));
        this.setTracking(ec);
    }

    public final void setFontName(TextBuffer3 fontName) {
        boolean ec = this.setTracking(true);
        DocumentEditor de;
        (de = this.findRoot()).lineStyle.beginBatch();
        int n = this.childCount();

        for (int i = 0; i < n; ++i) {
            TableCell3 cell;
            (cell = (TableCell3) this.childAtIndex(i)).setCellText(fontName);
        }

        de.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Set Row Text Font Name")));
        this.setTracking(ec);
    }

    public final TableCell3 createCell(int index) {
        TableCell3 cell = new TableCell3();
        TableCell3 cell2 = cell;
        this.insertChild((DocNode) cell, index);
        // New cells get their column numbers here, so callers can read cell.column right away.
        this.recomputeCellOffsets();
        return cell;
    }

    @Override
    public final DocNode newInstance() {
        return new TableRow3();
    }

    /**
     * Returns a Sentinel end for the row
     */
    @Override
    public final DocNode newCopyShallow() {
        // A shallow copy gives a sentinel row end, not a row.
        return new TableRowEnd();
    }

    @Override
    public final int getSize(LinkedSource ds) {
        // Adds 10 bytes to the base size: one flag byte, an 8-byte double and one more flag byte,
        // matching writeTo.
        int size = super.getSize(ds);
        ++size;
        size += 8;
        ++size;
        return size;
    }

    @Override
    public final void readFrom(byte[] src, IntHolder off, LinkedSource ds) {
        super.readFrom(src, off, ds);
        // Reads the repeat-header byte, a little-endian double for the height and the can't-split
        // byte, advancing off past each one.
        this.repeatHeader = src[off.value] != 0;
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 1;
            IntHolder after = off;
            off.value = next;
        }

        this.rowHeight = ByteBuffer.wrap(src, off.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 8;
            IntHolder after = off;
            off.value = next;
        }

        this.cantSplit = src[off.value] != 0;
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 1;
            IntHolder after = off;
            off.value = next;
        }

    }

    @Override
    public final void writeTo(byte[] dst, IntHolder off, LinkedSource ds) {
        super.writeTo(dst, off, ds);
        // Uses the same layout as readFrom; on reading, any non-zero byte counts as true.
        dst[off.value] = (byte) (this.repeatHeader ? 1 : 0);
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 1;
            IntHolder after = off;
            off.value = next;
        }

        ByteBuffer.wrap(dst, off.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.rowHeight);
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 8;
            IntHolder after = off;
            off.value = next;
        }

        dst[off.value] = (byte) (this.cantSplit ? 1 : 0);
        if (off != null) {
            IntHolder before = off;
            int next = off.value + 1;
            IntHolder after = off;
            off.value = next;
        }

    }

    /**
     * Appends a CR LF after every row but the last one
     */
    @Override
    public final void appendTextTo(MutableText text, boolean labelAsFooter) {
        super.appendTextTo(text, labelAsFooter);
        // With three rows, rows 0 and 1 get a CR LF and row 2 does not.
        if (this.indexInParent() < this.parent.childCount() - 1) {
            CurrencySymbols.appendNonNull(text == null ? new MutableText() : text, new TextBuffer3("\r\n"));
        }
    }

    /**
     * Get cell containing the offset
     */
    public final TableCell3 findCellAt(int offset) {
        // The offset here is a column index walked through the spans, not a text position. With
        // spans of 1, 2 and 1, offset 2 falls in cell 1, which covers columns 1 and 2; an offset
        // at or past 4 gives null.
        TableCell3 found = null;
        int column = 0;
        int n = CurrencySymbols.sizeOrZero((NodeArray) this.children);

        for (int i = 0; i < n; ++i) {
            TableCell3 cell;
            TableCell3 cell2 = (TableCell3) CurrencySymbols.itemAtRaw(this.children, i);
            TableCell3 cell_ = cell2;
            if (column <= offset && offset < column + (cell = cell_).span) {
                found = cell2;
                break;
            }

            cell = cell2;
            column += cell_.span;
        }

        return found;
    }

    /**
     * Get index for cell at offset
     */
    public final int indexOfCellAt(int pos) {
        // Returns -1 when no cell covers the column.
        int index = -1;
        TableCell3 hit;
        if ((hit = this.findCellAt(pos)) != null) {
            index = this.indexOfChild(hit);
        }

        return index;
    }

    /**
     * Each cell's column is the sum of the spans before it, so spans of 2, 1 and 3 give columns 0,
     * 2 and 3.
     */
    public final void recomputeCellOffsets() {
        int n = this.childCount();
        int spanCursor = 0;

        for (int i = 0; i < n; ++i) {
            TableCell3 cell;
            TableCell3 cell_;
            TableCell3 cell2 = (cell = (TableCell3) this.childAt(i));
            TableCell3 cell3 = cell;
            TableCell3 cell2_ = cell;
            cell.column = spanCursor;
            spanCursor += cell2_.span;
        }

    }

    /**
     * Follows the same replace, release and retain rule as setRowFormat.
     */
    public final void setRowBorders(DefaultFormat newRowBorders) {
        if (newRowBorders != this.rowBorders) {
            if (this.rowBorders != null) {
                this.rowBorders.release();
                this.rowBorders = null;
            }

            this.rowBorders = (DefaultFormat) (newRowBorders == null ? null : newRowBorders.retain());
        }
    }
}
