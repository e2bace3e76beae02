/*
 * Models one a:tr row of a table: readValue keeps the h attribute as text in height, and
 * readCategory parses each a:tc child into a TableCell added to the public cells list. Table
 * creates rows through parse; dispose releases height, every cell and then the list.
 */
package app.sheet;

final class TableRow2 extends ExtensibleElement {

    // attributes:
    private TextBuffer3 height = null;

    // elements:
    public ObjectList cells = null;

    private TableRow2(XmlNode objectNode) {
        super(objectNode);
        height = null;
        // cells starts as an empty list so cells can be added while readSeries runs.
        cells = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (height != null) {
            height.release();
            height = null;
        }

        // Cells are released through the list before the list itself is released and dropped.
        CurrencySymbols.releaseAll(cells);
        if (cells != null) {
            cells.release();
            cells = null;
        }
    }

    // Factory methods

    public static TableRow2 parse(XmlNode element, ValueHolder2 node) {
        TableRow2 cmd = new TableRow2(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("h")) {
            height = child.getText(true);
            result = true;
        } else {
            result = super.readValue(child, node);
        }

        return result;
    }

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("a:tc")) { // DrawingML
            TableCell tableCell = TableCell.parse(child, node);
            CurrencySymbols.addItem(cells, tableCell, false);
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
