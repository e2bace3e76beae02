package app.sheet;

final class TableCell2 extends BlockContainer {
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

    /**
     * The base class gets the first chance at the element. Only when it declines is tcPr claimed.
     * Only the first tcPr is kept; any later one is still reported as handled.
     */
    @Override
    public final boolean addElement(XmlNode element) {
        boolean flag;
        TextBuffer3 prefix = getText();
        flag = super.addElement(element);
        if (!flag) {
            if (element.matchesQualified(prefix, "tcPr")) {
                flag = true;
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
        // applyToAll runs before the properties are created or loaded.
        applyToAll();
        if (cellProps == null) {
            cellProps = new CellProperties(this);
        }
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
     * An empty cell never reports 0; it counts as length 1.
     */
    @Override
    public final int getTextLength() {
        int length = super.getTextLength();
        if (length == 0) {
            length = length + 1;
        }
        return length;
    }

    @Override
    public final Paragraph createLayoutNode(IntHolder holder) {
        // The row continues layout after this cell.
        Paragraph paragraph = row.createChildLayout(this, holder);
        return paragraph;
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
