/*
 * A table cell: a block container for its paragraphs and nested tables, plus a CellProperties for
 * its w:tcPr. addElement claims the tcPr while children are read. ensureCellProperties loads the
 * children, creates an empty w:tcPr when none was read, and loads the properties, so the setters
 * and getCellFormat work whether the cell had one or not.
 */
package app.sheet;

final class TableCell2 extends BlockContainer {
    /**
     * The owning row; createLayoutNode asks it for layout nodes.
     */
    public Table2 row = null;
    private CellProperties cellProps = null;

    public TableCell2(Table2 row) {
        this.row = row;
        cellProps = null;
    }

    @Override
    public final void dispose() {
        if (cellProps != null) {
            cellProps.release();
            cellProps = null;
        }
    }

    @Override
    public final boolean addElement(XmlNode element) {
        boolean flag;
        TextBuffer3 prefix = getText();
        // Elements the base container accepts are left to it; only a tcPr it rejects is taken
        // here.
        flag = super.addElement(element);
        if (!flag) {
            if (element.matchesQualified(prefix, "tcPr")) {
                flag = true;
                // The first tcPr becomes the properties; a later one still counts as handled but
                // is not kept.
                if (cellProps == null) {
                    cellProps = new CellProperties(this);
                    cellProps.properties = element;
                }
            }
        }
        return flag;
    }

    public final CellProperties getCellProperties() {
        ensureCellProperties();
        return cellProps;
    }

    private void ensureCellProperties() {
        // The children are loaded before the properties are created or loaded.
        loadChildren();
        if (cellProps == null) {
            cellProps = new CellProperties(this);
            // A cell read without a <w:tcPr> gets an empty one first, as the tcPr a new cell has.
            cellProps.properties = layout.createChild("w:tcPr", false, 0);
        }
        // Runs on each call, whether the properties were read from the XML or just created.
        cellProps.ensureLoaded(false);
    }

    public final void setShading(int color, int fill, boolean autoColor, boolean autoFill, FillPattern pattern) {
        CellProperties props = getCellProperties();
        props.setShading(color, fill, autoColor, autoFill, pattern);
    }

    public final void setWidth(int width) {
        CellProperties props = getCellProperties();
        props.setWidth(width);
    }

    public final void clearShading() {
        CellProperties props = getCellProperties();
        props.clearShading();
    }

    /**
     * @return the number of all elements of the cell: one for each paragraph, and for a nested
     *         table the elements of its rows plus one for the table itself
     */
    public final int countAllElements() {
        int count = 0;
        loadChildren();
        int childCount = childCount();
        for (int i = 0; i < childCount; i++) {
            ElementNode2 child = getChild(i);
            if (child instanceof WordTable) {
                WordTable table = (WordTable) child;
                for (int r = 0, rowCount = table.getRowCount(); r < rowCount; r++) {
                    // A cell with two paragraphs and a nested table of two rows counting 3 each
                    // gives 3 + 3 + 1 for the table and 1 for each paragraph, 9 in all.
                    count += table.getRow(r).countAllElements();
                }
            }
            count++;
        }
        return count;
    }

    @Override
    public final int getTextLength() {
        int length = super.getTextLength();
        // An empty cell still counts as one character, so a cell never reports zero length.
        if (length == 0) {
            length = length + 1;
        }
        return length;
    }

    @Override
    public final Paragraph createLayoutNode(IntHolder holder) {
        return row.createChildLayout(this, holder);
    }

    public final FrameFormat getCellFormat() {
        ensureCellProperties();
        FrameFormat format = null;
        if (cellProps != null) {
            format = cellProps.buildProperties();
        }
        return format;
    }
}
