/*
 * Wraps a table's w:tblGrid node and lists its w:gridCol children in columns, built on first use
 * by ensureColumns. getColumnWidth reads a column's w:w, and setColumnWidth rewrites an existing
 * column or appends one when the index equals the count. The list and the XML children are kept in
 * the same order.
 */
package app.sheet;

final class TableGrid2 extends RefCountedObject {
    public XmlNode gridNode = null;
    /**
     * Null until ensureColumns runs; other children of the grid node are left out of the list.
     */
    public ObjectList columns = null;

    public TableGrid2(WordTable table) {
        gridNode = null;
        columns = null;
    }

    @Override
    public final void dispose() {
        if (columns != null) {
            columns.release();
            columns = null;
        }
    }

    public final void ensureColumns() {
        if (columns == null) {
            columns = CurrencySymbols.newEmptyList();
            // A fixed "w" prefix is used here, while WordTable asks for the element's prefix.
            TextBuffer3 prefix = new TextBuffer3("w");
            XmlNode node;

            node = this.gridNode;
            ObjectList children = node.children;
            int count = CurrencySymbols.sizeOrZero((NodeArray) children);
            for (int i = 0; i < count; i++) {
                XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                if (child.matchesQualified(prefix, "gridCol")) {
                    CurrencySymbols.addItem(columns, child, false);
                }
            }
            prefix.release();
        }
    }

    public final int getColumnCount() {
        ensureColumns();
        return CurrencySymbols.sizeOrZero((NodeArray) columns);
    }

    public final int getColumnWidth(int index) {
        int width;

        ensureColumns();
        XmlNode column = (XmlNode) CurrencySymbols.itemAt((NodeArray)columns, index);
        ObjectHolder4 holder = new ObjectHolder4();
        column.readAttribute("w:w", holder);
        TextBuffer3 widthText = holder.takeText();
        // A missing w:w and a negative one both fall back to 1440.
        width = (widthText != null) ? widthText.toInt() : 1440;
        if (width < 0) {
            width = 1440;
        }
        if (widthText != null) {
            widthText.release();
        }
        holder.release();
        return width;
    }

    public final void setColumnWidth(int index, int width) {
        XmlNode column = null;
        // columns must already be built. An index past the count is ignored; an index equal to the
        // count creates a gridCol at that position and adds it to the list at the same index.
        if (index < CurrencySymbols.sizeOf((NodeArray) columns)) {
            column = (XmlNode) CurrencySymbols.itemAtRaw(columns, index);
        } else if (index == CurrencySymbols.sizeOf((NodeArray) columns)) {
            column = gridNode.createChild("w:gridCol", false, index);
            CurrencySymbols.insertItemAt(columns, column, index, false);
        }
        if (column != null) {
            TextBuffer3 widthText = CurrencySymbols.formatIntPair(width, 0);
            column.setAttribute("w:w", widthText);
            if (widthText != null) {
                widthText.release();
            }
        }
    }
}
