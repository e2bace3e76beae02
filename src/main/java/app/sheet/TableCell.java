/*
 * Models one a:tc cell of a table row: readValue keeps the gridSpan, hMerge, id, rowSpan and
 * vMerge attributes as text, and readCategory parses the a:tcPr properties and the a:txBody text
 * body. TableRow2 creates each cell through parse and keeps it in its cells list. Only
 * cellProperties is public; dispose releases every field that was set and clears it.
 */
package app.sheet;

public final class TableCell extends ExtensibleElement {

    // attributes:
    private TextBuffer3 gridSpan = null;
    private TextBuffer3 hMerge = null;
    private TextBuffer3 cellId = null;
    private TextBuffer3 rowSpan = null;
    private TextBuffer3 vMerge = null;

    // elements:
    public TableCellProperties cellProperties = null;
    private PassthroughRecord textBody = null;

    private TableCell(XmlNode objectNode) {
        super(objectNode);
        gridSpan = null;
        hMerge = null;
        cellId = null;
        rowSpan = null;
        vMerge = null;
        cellProperties = null;
        textBody = null;
    }

    @Override
    public final void dispose() {
        // Each release is guarded by a null check, so attributes and elements that never appeared
        // are skipped.
        if (gridSpan != null) {
            gridSpan.release();
            gridSpan = null;
        }
        if (hMerge != null) {
            hMerge.release();
            hMerge = null;
        }
        if (cellId != null) {
            cellId.release();
            cellId = null;
        }
        if (rowSpan != null) {
            rowSpan.release();
            rowSpan = null;
        }
        if (vMerge != null) {
            vMerge.release();
            vMerge = null;
        }
        if (cellProperties != null) {
            cellProperties.release();
            cellProperties = null;
        }
        if (textBody != null) {
            textBody.release();
            textBody = null;
        }
    }

    // Factory methods

    public static TableCell parse(XmlNode element, ValueHolder2 node) {
        TableCell cmd = new TableCell(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        // Span and merge values stay as text; nothing here converts them to numbers or checks them
        // against the grid.
        if (child.equalsString("gridSpan")) {
            gridSpan = child.getText(true);
            result = true;
        } else if (child.equalsString("hMerge")) {
            hMerge = child.getText(true);
            result = true;
        } else if (child.equalsString("id")) {
            // The XML attribute is id; its text is kept in the field cellId.
            cellId = child.getText(true);
            result = true;
        } else if (child.equalsString("rowSpan")) {
            rowSpan = child.getText(true);
            result = true;
        } else if (child.equalsString("vMerge")) {
            vMerge = child.getText(true);
            result = true;
        } else {
            result = super.readValue(child, node);
        }

        return result;
    }

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        // A cell's properties go through TableCellProperties, which in turn parses the borders and
        // fills.
        if (child.equalsString("a:tcPr")) { // DrawingML
            cellProperties = TableCellProperties.parse(child, node);
            result = true;
        } else if (child.equalsString("a:txBody")) { // DrawingML
            // The text body is built by ColorSystemChoice.parse and held only as a
            // PassthroughRecord, so this class reads nothing from it.
            textBody = ColorSystemChoice.parse(child, node);
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
