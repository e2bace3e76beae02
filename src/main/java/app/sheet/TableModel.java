/*
 * Models one table definition from its XML part: init captures the table element, its tableColumn
 * entries, style options and sort state, and later sheet edits reach it through updateRange.
 * updateRange adds or removes tableColumn elements when whole columns are inserted or deleted
 * inside the table's range, keeping the columns list, the XML children and the count attribute in
 * step, and notifies the worksheet listener of each inserted column. It then shifts the
 * auto-filter range and, when that changes, drops the sortState and autoFilter children and shifts
 * each column's own filter. init must run before any other method, since autoFilter and the
 * columns list are created there.
 */
package app.sheet;

final class TableModel extends RefCountedObject {
    private XmlDeclaration sheet = null;
    private TextBuffer3 displayName = null;
    private XmlNode tablePart = null;
    private XmlNode tableColumns = null;
    private ObjectList columns = null;
    private DataTable autoFilter = null;
    private WorksheetPart2 listener = null;
    private TextBuffer3 totalsRowLabel = null;
    private XmlNode tableStyleInfo = null;
    private TextBuffer3 styleName = null;
    private boolean showColumnStripes = false;
    private boolean showFirstColumn = false;
    private boolean showLastColumn = false;
    private boolean showRowStripes = false;
    private XmlNode sortStateElement = null;
    private DrawingResources sortState = null;

    public TableModel() {
        sheet = null;
        displayName = null;
        tablePart = null;
        tableColumns = null;
        columns = null;
        autoFilter = null;
        listener = null;
        totalsRowLabel = null;
        tableStyleInfo = null;
        styleName = null;
        showColumnStripes = false;
        showFirstColumn = false;
        showLastColumn = false;
        showRowStripes = false;
        sortStateElement = null;
        sortState = null;
    }

    /**
     * Releases the stored part, copied texts, column wrappers, auto-filter and sort state; the
     * table, tableColumns, tableStyleInfo and sortState elements and the listener are only
     * referenced and are not released here.
     */
    @Override
    public final void onRelease() {
        if (sheet != null) { sheet.release(); sheet = null; }
        if (displayName != null) { displayName.release(); displayName = null; }
        CurrencySymbols.releaseAll(columns);
        if (columns != null) { columns.release(); columns = null; }
        if (autoFilter != null) { autoFilter.release(); autoFilter = null; }
        if (totalsRowLabel != null) { totalsRowLabel.release(); totalsRowLabel = null; }
        if (styleName != null) { styleName.release(); styleName = null; }
        if (sortState != null) { sortState.release(); sortState = null; }
    }

    /**
     * The name and totals label are copied, so the caller keeps and releases its own buffers,
     * while the part itself is stored without copying and released in onRelease. Only children of
     * tableColumns named tableColumn become columns, in document order.
     */
    public final void init(XmlDeclaration part, TextBuffer3 name, WorksheetPart2 worksheet, TextBuffer3 totalsLabel) {
        this.sheet = part;
        this.displayName = (TextBuffer3) (name == null ? null : name.copy());
        tablePart = part.standaloneAttr;
        this.listener = worksheet;
        this.totalsRowLabel = (TextBuffer3) (totalsLabel == null ? null : totalsLabel.copy());
        autoFilter = new DataTable(tablePart, new TextBuffer3("ref"));
        columns = CurrencySymbols.newEmptyList();
        this.tableColumns = tablePart.findChild("tableColumns", 0);
        if (this.tableColumns != null) {
            XmlNode node;
            ObjectList children;
            int count = CurrencySymbols.sizeOrZero((NodeArray) (children = (node = this.tableColumns).children));
            for (int i = 0; i < count; i++) {
                XmlNode child;
                if (((ShapeProps) (child = (XmlNode) CurrencySymbols.itemAtRaw(children, i))).equalsString("tableColumn")) {
                    TableColumn2 column = new TableColumn2(child);
                    CurrencySymbols.addItem(columns, column, false);
                }
            }
        }
        // The four show flags stay false when tableStyleInfo is absent; otherwise they are read
        // with false passed as the fallback, and styleName comes from its name attribute.
        tableStyleInfo = tablePart.findChild("tableStyleInfo", 0);
        if (tableStyleInfo != null) {
            styleName = tableStyleInfo.getAttribute("name");
            showColumnStripes = tableStyleInfo.getFlag("showColumnStripes", false);
            showFirstColumn = tableStyleInfo.getFlag("showFirstColumn", false);
            showLastColumn = tableStyleInfo.getFlag("showLastColumn", false);
            showRowStripes = tableStyleInfo.getFlag("showRowStripes", false);
        }
        sortStateElement = tablePart.findChild("sortState", 0);
        if (sortStateElement != null) {
            sortState = new DrawingResources(sortStateElement);
        }
    }

    /**
     * Example: deleting two whole columns with firstColumn 5, columnDelta -2, firstRow 0 and
     * lastRow Integer.MAX_VALUE calls deleteColumns(3, 2), the columns 3 and 4 just left of
     * firstColumn. A row shift given together with a column shift also needs the edit to cover all
     * columns.
     */
    public final boolean updateRange(int firstColumn, int firstRow, int lastColumn, int lastRow, int columnDelta, int rowDelta) {
        // table columns only change when whole columns are shifted
        if ((columnDelta == 0 || firstRow == 0 && lastRow == Integer.MAX_VALUE) && (rowDelta == 0 || firstColumn == 0 && lastColumn == Integer.MAX_VALUE)) {
            if (columnDelta < 0) deleteColumns(firstColumn + columnDelta, -columnDelta);
            else if (columnDelta > 0) insertColumns(firstColumn, columnDelta);
        }
        boolean updated;
        // Column entries change before the auto-filter range moves, because deleteColumns and
        // insertColumns read the table's left and right edges from it. When the range changes, the
        // sortState and autoFilter elements are removed from the XML and every column with its own
        // filter is shifted by the same edit; the return value reports whether the range changed.
        if (updated = autoFilter.updateValues(firstColumn, firstRow, lastColumn, lastRow, columnDelta, rowDelta, true, null)) {
            tablePart.removeChild("sortState");
            tablePart.removeChild("autoFilter");
            int count = CurrencySymbols.sizeOrZero((NodeArray) columns);
            for (int index = 0; index < count; index++) {
                TableColumn2 column;
                DataTable dataTable;
                if ((dataTable = (column = (TableColumn2) CurrencySymbols.itemAtRaw(columns, index)).getDataTable()) != null) {
                    dataTable.updateValues(firstColumn, firstRow, lastColumn, lastRow, columnDelta, rowDelta, true, null);
                }
            }
        }
        return updated;
    }

    /**
     * Gives the new element an id one above the current column count (3 columns give id 4),
     * inserts it at index in both the XML and the columns list, and passes the sheet column,
     * header row and name to the listener. Does nothing when the table has no tableColumns
     * element.
     */
    private void insertColumn(int column, int row, int index, TextBuffer3 name) {
        if (tableColumns != null) {
            XmlNode node;
            ChartPartConverter.setIntAttr(node = tableColumns.createChild("tableColumn", false, index), "id",
                CurrencySymbols.sizeOrZero((NodeArray) columns) + 1);
            node.setAttribute("name", name);
            TableColumn2 newColumn = new TableColumn2(node);
            CurrencySymbols.insertItemAt(columns, newColumn, index, false);
            listener.onColumnInserted(column, row, name);
        }
    }

    /**
     * Works only when the auto-filter has a first range; from is the first deleted column's offset
     * inside that range, 0 when the deletion starts at or left of the table's left edge, so a
     * table spanning columns 2 to 6 with column 4 gives from 2.
     */
    private void deleteColumns(int column, int count) {
        FormulaTokenizer tokenizer;
        SheetRange range;
        if ((tokenizer = autoFilter.getTokenizer()) != null && (range = tokenizer.getToken(0)) != null) {
            SheetRange range2 = range;
            int left = range.left;
            SheetRange range3 = range;
            int right = range.right;
            int from = MathUtils.maxInt(left, column) - left;
            int to = MathUtils.clampNonNegative(right + 1, column + count) - left;
            int end;
            int idx = end = MathUtils.clampNonNegative(CurrencySymbols.sizeOrZero((NodeArray) this.columns), to);
            // Removes from the highest offset downward so indices still to be visited are not
            // shifted by earlier removals; each column's element leaves the XML as its wrapper
            // leaves the list.
            while (--idx >= from) {
                TableColumn2 existing = (TableColumn2) CurrencySymbols.itemAtRaw(this.columns, idx);
                tableColumns.removeChild(existing.element);
                CurrencySymbols.takeItem(this.columns, idx, true);
            }
            // The count attribute is rewritten to the number of remaining columns.
            ChartPartConverter.setIntAttr(tableColumns, "count", CurrencySymbols.sizeOrZero((NodeArray) this.columns));
        }
    }

    /**
     * Adds columns only when the insertion point lies strictly right of the table's left edge and
     * at or before its right edge; an insert at the left edge adds none. offset is the
     * table-relative index, so left 2 and column 4 give offset 2 and new entries follow the column
     * at offset 1.
     */
    private void insertColumns(int column, int count) {
        FormulaTokenizer tokenizer;
        if ((tokenizer = autoFilter.getTokenizer()) != null) {
            SheetRange range;
            if ((range = tokenizer.getToken(0)) != null) {
                SheetRange range2 = range;
                int top = range.top;
                SheetRange range3 = range;
                int left = range.left;
                SheetRange range4 = range;
                int right = range.right;
                if (column > left && column <= right) {
                    int offset = column - left;
                    // new column names follow the preceding column's name plus a unique number
                    MutableText builder = new MutableText();
                    TextBuffer3 baseName = null;
                    TableColumn2 existing;
                    if ((existing = (TableColumn2) CurrencySymbols.itemAt((NodeArray) this.columns, offset - 1)) != null
                        && !CurrencySymbols.isLengthZero(existing.getName())) {
                        baseName = existing.getName();
                    }
                    // Falls back to Column when there is no preceding column or its name is empty.
                    if (baseName == null) baseName = new TextBuffer3("Column");
                    builder.append(new TextBuffer3("%s%d"));
                    TextBuffer3 name = null;
                    int nameIndex = 0;
                    // nameIndex carries over between new columns, and each candidate is tested
                    // against every current name, including ones just added; base Sales with
                    // Sales1 already present yields Sales2, then Sales3.
                    for (int n = 0; n < count; n++) {
                        int found = 0;
                        while (found == 0) {
                            nameIndex++;
                            name = TextBuffer3.formatOf(builder, new Object[]{baseName, Integer.valueOf(nameIndex)});
                            found = 1;
                            int size = CurrencySymbols.sizeOrZero((NodeArray) this.columns);
                            for (int j = 0; j < size; j++) {
                                if (CurrencySymbols.isSameText(name, ((TableColumn2) CurrencySymbols.itemAtRaw(this.columns, j)).getName())) {
                                    found = 0; break;
                                }
                            }
                        }
                        insertColumn(column + n, top, offset + n, name);
                    }
                    builder.release();
                }
            }
            // Runs whenever the auto-filter has a tokenizer, even when no column was added.
            ChartPartConverter.setIntAttr(tableColumns, "count", CurrencySymbols.sizeOrZero((NodeArray) this.columns));
        }
    }

    public final XmlDeclaration getSheet() {
        return sheet;
    }

    public final TextBuffer3 getName() {
        return displayName;
    }

    public final XmlNode getElement() {
        return tablePart;
    }

    /**
     * Built once in init; null when the table had no sortState element at that time.
     */
    public final DrawingResources getSortState() {
        return sortState;
    }

    public final XmlNode getStyleInfo() {
        return tableStyleInfo;
    }

    /**
     * Looked up on each call rather than cached, so it reflects the element's current children.
     */
    public final XmlNode getExtensions() {
        return tablePart.findChild("extLst", 0);
    }

    public final DataTable getAutoFilter() {
        return autoFilter;
    }

    public final TextBuffer3 getTotalsRowLabel() {
        return totalsRowLabel;
    }

    public final TextBuffer3 getStyleName() {
        return styleName;
    }

    public final boolean isShowColumnStripes() {
        return showColumnStripes;
    }

    public final boolean isShowFirstColumn() {
        return showFirstColumn;
    }

    public final boolean isShowLastColumn() {
        return showLastColumn;
    }

    public final boolean isShowRowStripes() {
        return showRowStripes;
    }
}
