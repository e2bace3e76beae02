/*
 * Models a w:tbl element. ensureRows walks its children once, making a Table2 for each w:tr,
 * including those inside w:sdt content, and a TableGrid2 for w:tblGrid, while parseTableProperties
 * builds the TableProperties2 from w:tblPr. The editing methods change the XML and the cached
 * lists together, inserting rows, cells and grid columns at matching indexes, and each grid-column
 * edit ends in updateTableWidth. insertRow, getLastCell, applyToCells and createChildLayout use
 * rows as it stands, so the rows must have been parsed before them.
 */
package app.sheet;

/**
 * Table element read from its XML node (layout). Rows, grid and table properties are each parsed
 * only on first use, and later calls reuse the cached objects.
 */
final class WordTable extends ElementNode2 {
    /**
     * Created by parseTableProperties even when the table has no w:tblPr.
     */
    private TableProperties2 tableProps = null;
    /**
     * Set while rows are parsed, so it is null until ensureRows has run and stays null for a table
     * without w:tblGrid.
     */
    public TableGrid2 grid = null;
    /**
     * Table2 rows in document order; a non-null empty list means the table was parsed and has no
     * rows.
     */
    private ObjectList rows = null;

    public WordTable(BlockContainer container) {
        super(container);
        tableProps = null;
        grid = null;
        rows = null;
    }

    @Override
    public final void dispose() {
        if (tableProps != null) {
            tableProps.release();
            tableProps = null;
        }
        if (grid != null) {
            grid.release();
            grid = null;
        }
        // The rows are released one by one before the list itself.
        CurrencySymbols.releaseAll(rows);
        if (rows != null) {
            rows.release();
            rows = null;
        }
    }

    public final void ensureRows() {
        if (rows == null) {
            // The list exists before parsing, so parseChildren can add to it and later calls do
            // not parse again.
            rows = CurrencySymbols.newEmptyList();
            parseChildren(layout);
        }
    }

    private void parseChildren(XmlNode parentNode) {
        TextBuffer3 prefix = getText();

        ObjectList children = parentNode.children;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);

        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
            // A second w:tblGrid replaces the grid made for the first.
            if (child.matchesQualified(prefix, "tblGrid")) {
                grid = new TableGrid2(this);
                grid.gridNode = child;
            } else if (child.matchesQualified(prefix, "tr")) {
                Table2 row = new Table2(this);
                row.layout = child;
                CurrencySymbols.addItem(rows, row, false);
            } else if(child.matchesQualified(prefix, "tblPr")) {
                // tblPr is handled by parseTableProperties.
                continue;
            } else if (child.matchesQualified(prefix, "sdt")) {
                // Rows wrapped in a content control are read from its content
                XmlNode content = child.findChild(prefix,"sdtContent", 0);
                if (content != null) {
                    // The recursion adds rows found inside the content control to the same list,
                    // in document order.
                    parseChildren(content);
                }
            }
        }
    }

    public final TableProperties2 getProperties() {
        parseTableProperties();
        // ensureLoaded runs after parseTableProperties has set properties, so the load sees the
        // tblPr when there is one.
        tableProps.ensureLoaded(false);
        return tableProps;
    }

    @Override
    public final StyleDefinition getPropertiesFor(IntHolder holder) {
        // dirty records that the lookup was done; after that the cached result, null included, is
        // returned without searching again.
        if ((properties == null) && (!dirty)) {
            ParagraphProperties paragraphProps = getProperties();
			TextBuffer3 styleName = paragraphProps.styleName;
            // A zero-length style name skips the lookup; otherwise the style is found by name in
            // the section's styles.
            if (!CurrencySymbols.isLengthZero(styleName)) {
                SectionContext section = createLayout();
                if (section.sectionStyle != null) {
                    properties = (StyleDefinition) section.sectionStyle.getStyles().findStyle(styleName);
                }
            }
            dirty = true;
        }
        return properties;
    }

    private void parseTableProperties() {
        if (tableProps == null) {
            tableProps = new TableProperties2(this);
            TextBuffer3 prefix = getText();
            XmlNode tblPr = layout.findChild(prefix, "tblPr", 0);
            if (tblPr != null) {
                ObjectList children = tblPr.children;
                // One holder serves every read in the loop and is released after it.
                ObjectHolder4 holder = new ObjectHolder4();
                int count = CurrencySymbols.sizeOrZero((NodeArray)children);
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    if (child.matchesQualified(prefix, "pStyle")) {
                        // pStyle is not used for tables
                    } else if (child.matchesQualified(prefix, "ind")) {
                        // One holder serves all four attributes; releaseValue after each read lets it
                        // be reused for the next one.
                        child.readAttribute(prefix, "hanging", holder);
                        tableProps.setHanging((TextBuffer3)holder.value);
                        holder.releaseValue();

                        child.readAttribute(prefix, "firstLine", holder);
                        tableProps.setFirstLine((TextBuffer3)holder.value);
                        holder.releaseValue();

                        child.readAttribute(prefix, "left", holder);
                        tableProps.setLeft((TextBuffer3)holder.value);
                        holder.releaseValue();

                        child.readAttribute(prefix, "right", holder);
                        tableProps.setRight((TextBuffer3)holder.value);
                        holder.releaseValue();

                        tableProps.indentChild = child;
                    } else if (child.matchesQualified(prefix, "bidiVisual")) {
                        // Only the node is kept; bidiVisual is not read here.
                        tableProps.bidiElement = child;
                    } else if(child.matchesQualified(prefix, "tblStyle")) {
                        child.readAttribute(prefix, "val", holder);
                        tableProps.setStyleName((TextBuffer3)holder.value);
                        holder.releaseValue();

                        tableProps.styleChild = child;
                    }
                }
                // tblWNode and the properties that load reads are set only when a tblPr element
                // exists.
                tableProps.tblWNode = tblPr;
                tableProps.properties = tblPr;
                holder.release();
            }
        }
    }

    public final int getRowCount() {
        ensureRows();
        return CurrencySymbols.sizeOrZero((NodeArray) rows);
    }

    public final int getGridColumnCount() {
        ensureRows();
        int count = 0;
        if (grid != null) {
            count = grid.getColumnCount();
        }
        return count;
    }

    public final Table2 getRow(int index) {
        ensureRows();
        return (Table2)CurrencySymbols.itemAt((NodeArray) rows, index);
    }

    public final Table2 insertRow(int index, int cellCount, boolean withParagraph) {
        // position is the child index of the index-th existing w:tr in the table XML; with no such
        // row, Integer.MAX_VALUE is passed to createChild.
        XmlNode existing = layout.findChild("w:tr", index);
        int position = Integer.MAX_VALUE;
        if (existing != null) {
            position = layout.indexOfChild(existing);
        }

        Table2 row = new Table2(this);
        row.layout = layout.createChild("w:tr", false, position);
        if (row.rows == null) {
            row.rows = new ObjectList();
        }
        for (int cell = 0; cell < cellCount; cell++) {
            // Every cell is created at position 0; they are all alike, so their order does not
            // matter.
            createCell(row, 0, withParagraph);
        }
        // rows is used without ensureRows, so the rows must already have been parsed.
        CurrencySymbols.insertItemAt(rows, row, index, false);
        return row;
    }

    public final Table2 appendRow(int index, boolean withParagraph) {
        // The new row gets one cell per grid column, none without a grid.
        return insertRow(index, getGridColumnCount(), withParagraph);
    }

    public final boolean initDefaults(int column, int columnCount, boolean withParagraph) {
        ensureRows();
        TableProperties2 props = getProperties();
        // A table without w:tblPr gets one holding a TableGrid style, a w:tblLook with val 04A0
        // and a w:tblW of type auto, and the matching members are set to these nodes.
        if (props.tblWNode == null) {
            props.tblWNode = layout.createChild("w:tblPr", false, 0);
            props.styleChild = props.tblWNode.createChild("w:tblStyle", false, 0);
            props.styleChild.setAttribute("w:val", new TextBuffer3("TableGrid"));

            XmlNode lookNode = props.tblWNode.createChild("w:tblLook", false, 0);
            props.look = new TableLook(lookNode);
            lookNode.setAttribute("w:val", new TextBuffer3("04A0"));

            props.width = new TableWidth();
            props.width.widthNode = props.tblWNode.createChild("w:tblW", false, 0);
            props.width.widthNode.setAttribute("w:w", CurrencySymbols.cachedDigitText(1));
            props.width.widthNode.setAttribute("w:type", new TextBuffer3("auto"));
        }
        if (grid == null) {
            grid = new TableGrid2(this);
            // The grid goes at child index 1, after the w:tblPr at index 0.
            grid.gridNode = layout.createChild("w:tblGrid", false, 1);
        }
        grid.ensureColumns();

        // Each pass inserts a 2310-wide grid column and a cell in every row at the same index,
        // then moves on: column 2 with columnCount 2 fills indexes 2 and 3 and pushes the old
        // column 2 to index 4.
        for (int added = 0; added < columnCount; added++) {
            setGridColumnWidth(column, 2310);

            int count = CurrencySymbols.sizeOrZero((NodeArray) rows);
            for (int r = 0; r < count; r++) {
                Table2 row = (Table2) CurrencySymbols.itemAtRaw(rows, r);
                createCell(row, column, withParagraph);
            }
            column = column + 1;
        }
        return true;
    }

    public final void setGridColumnWidth(int index, int width) {
        // Always inserts a new gridCol at index rather than changing the one there; grid and
        // grid.columns must exist.
        XmlNode gridColumn = grid.gridNode.createChild("w:gridCol", false, index);
        TextBuffer3 widthText = CurrencySymbols.formatIntPair(width, 0);
        gridColumn.setAttribute("w:w", widthText);
        if (widthText != null) {
            widthText.release();
        }
        CurrencySymbols.insertItemAt(grid.columns, gridColumn, index, false);
        // updateTableWidth then adds up all grid columns, the new one included.
        updateTableWidth();
    }

    /**
     * Takes the grid column at index out of the XML and the grid.columns list.
     */
    public final void removeGridColumn(int index) {
        // The node taken out of the list is the one removed from the XML, so both stay in step.
        grid.gridNode.removeChild((XmlNode) CurrencySymbols.takeItem(grid.columns, index, false));
        updateTableWidth();
    }

    public final TableCell2 getCell(int rowIndex, int cellIndex) {
        ensureRows();
        Table2 row = getRow(rowIndex);
        // A new cell with a paragraph is inserted at cellIndex and returned; the existing cells
        // move one place right.
        return createCell(row, cellIndex, true);
    }

    private static TableCell2 createCell(Table2 row, int index, boolean withParagraph) {
        TableCell2 cell = new TableCell2(row);
        // The cell goes into the row's XML and its rows list at the same index, so the two stay
        // aligned.
        cell.layout = row.layout.createChildAt("w:tc", index, InsertPosition.DEFAULT);
        if (row.rows == null) {
            row.rows = new ObjectList();
        }
        CurrencySymbols.insertItemAt(row.rows, cell, index, false);

        XmlNode cellProps = cell.layout.createChild("w:tcPr", false);
        // The new tcPr gets a w:tcW of type auto, written without w:w.
        XmlNode cellWidth = cellProps.createChild("w:tcW", false, index);
        cellWidth.setAttribute("w:type", new TextBuffer3("auto"));
        if (withParagraph) {
            cell.layout.createChild("w:p", false);
        }
        // loadChildren runs after the tcPr and the paragraph are added, so it sees them.
        cell.loadChildren();
        return cell;
    }

    public final boolean removeRow(int index) {
        ensureRows();
        Table2 row = (Table2) CurrencySymbols.itemAt((NodeArray) rows, index);
        // When itemAt gives no row, nothing is removed and true is still returned.
        if (row != null) {
            ObjectHolder4 parentNode = new ObjectHolder4();
            // Rows can sit inside w:sdtContent, so the row's actual parent and position are looked
            // up instead of using the table node.
            int position = layout.findParentIndex(row.layout, parentNode);
            CurrencySymbols.takeItem(((XmlNode) parentNode.value).children, position, true);
            CurrencySymbols.takeItem(rows, index, true);
        }
        return true;
    }

    public final boolean setRowHeight(int index, int height) {
        Table2 row = getRow(index);
        row.setHeight(height);
        return true;
    }

    public final Paragraph getLastCell() {
        int rowCount = CurrencySymbols.sizeOf((NodeArray) rows);
        // Reads the last row and its last cell without checks, so the table needs at least one row
        // with at least one cell.
        Table2 row = (Table2) CurrencySymbols.itemAtRaw(rows, rowCount - 1);
        int cellCount = CurrencySymbols.sizeOf((NodeArray) row.rows);
        TableCell2 cell = (TableCell2) CurrencySymbols.itemAt((NodeArray) row.rows, cellCount - 1);
        return cell.getLastParagraph();
    }

    public final void applyToCells(int value) {
        int count = CurrencySymbols.sizeOrZero((NodeArray) rows);
        for (int r = 0; r < count; r++) {
            Table2 row = (Table2)CurrencySymbols.itemAtRaw(rows, r);
            row.applyToCells(value);
        }
    }

    @Override
    public final int getIndex() {
        ensureRows();
        // The result is the sum of the rows' text lengths: rows of 5 and 3 give 8.
        int length = 0;
        int count = getRowCount();
        for (int r = 0; r < count; r++) {
            Table2 row = getRow(r);
            length += row.getTextLength();
        }
        return length;
    }

    public final void setLeftIndent(short indent) {
        TableProperties2 props = getProperties();
        // The short indent is written as text into the left value of w:ind; clearLeftIndent passes
        // null instead.
        TextBuffer3 indentText = CurrencySymbols.formatIntPair(indent, 0);
        props.setLeft(indentText);
        if (indentText != null) {
            indentText.release();
        }
    }

    public final void clearLeftIndent() {
        TableProperties2 props = getProperties();
        props.setLeft(null);
    }

    public final void setRightIndent(short indent) {
        TableProperties2 props = getProperties();
        TextBuffer3 indentText = CurrencySymbols.formatIntPair(indent, 0);
        props.setRight(indentText);
        if (indentText != null) {
            indentText.release();
        }
    }

    public final void clearRightIndent() {
        TableProperties2 props = getProperties();
        props.setRight(null);
    }

    // Lays out the rows following the given one (all rows when it is null), then hands over to the parent
    @Override
    public final Paragraph createChildLayout(ShapeBase after, IntHolder holder) {
        Paragraph result = null;
        boolean found = true;
        // With a given row, found starts false and turns true at that row, so only the rows after
        // it are tried.
        if (after != null) {
            found = false;
        }

        int count = CurrencySymbols.sizeOf((NodeArray) rows);
        // The loop stops at the first row that yields a paragraph.
        for (int i = 0; (i < count) && (result == null); i++) {
            Table2 row = (Table2) CurrencySymbols.itemAtRaw(rows, i);
            if (found) {
                Paragraph created = row.createChildLayout(null, holder);
                result = created;
            } else if (row == after) {
                found = true;
            }
        }
        if (result == null) {
            // When no later row yields one, the parent carries on with what follows this table.
            Paragraph created = parent.createChildLayout(this, holder);
            result = created;
        }
        return result;
    }

    public final void setColumnWidth(int index, int width) {
        // ensureColumns runs here only for a newly created grid; an existing grid's list must
        // already be built for grid.setColumnWidth.
        if (grid == null) {
            grid = new TableGrid2(this);
            grid.gridNode = layout.createChild("w:tblGrid", false, 1);
            grid.ensureColumns();
        }
        grid.setColumnWidth(index, width);
        updateTableWidth();
    }

    private void updateTableWidth() {
        TableProperties2 props = getProperties();
        // A table without tblPr gets an empty one here; the tblW lookup below then finds nothing
        // and the width is left alone.
        if (props.tblWNode == null) {
            props.tblWNode = layout.createChild("w:tblPr", false, 0);
        }
        XmlNode tableWidth = props.tblWNode.findChild("w:tblW", 0);
        if (tableWidth != null) {
            ObjectHolder4 holder = new ObjectHolder4();
            tableWidth.readAttribute("w:type", holder);
            TextBuffer3 widthType = (TextBuffer3)holder.value;
            // Only a w:tblW whose type is present and not auto is rewritten: its type becomes dxa
            // and its w:w the sum of the grid columns, so columns of 2310, 2310 and one without
            // w:w (read as 1440) give 6060.
            if ((widthType != null) && (!CurrencySymbols.isSameTextAsString(widthType, "auto")) ) {
                tableWidth.setAttribute("w:type", new TextBuffer3("dxa"));
                int total = 0;
                int count = getGridColumnCount();
                for (int c = 0; c < count; c++) {
                    int columnWidth = grid.getColumnWidth(c);
                    total += columnWidth;
                };
                TextBuffer3 totalText = CurrencySymbols.formatIntPair(total, 0);
                tableWidth.setAttribute("w:w", totalText);
                if (totalText != null) {
                    totalText.release();
                }
            };
            // Releases the read type text, then the holder.
            holder.releaseValue();
            holder.release();
        }
    }
}
