/*
 * Builds a table from its element: parse reads the children, routing a:tblGrid to a TableGrid,
 * a:tblPr to TableProperties and each a:tr to a new TableRow2 added to rows. tableProperties and
 * rows are public for other code to read; dispose releases the grid, the properties, each row and
 * then the row list.
 */
package app.sheet;

final class Table extends ExtensibleElement {

    // elements:
    private TableGrid tableGrid = null;
    public TableProperties tableProperties = null;
    public ObjectList rows = null;

    private Table(XmlNode objectNode) {
        super(objectNode);
        tableGrid = null;
        tableProperties = null;
        // rows starts as an empty list rather than null, so rows can be added as soon as
        // readSeries starts reading children.
        rows = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (tableGrid != null) {
            tableGrid.release();
            tableGrid = null;
        }
        if (tableProperties != null) {
            tableProperties.release();
            tableProperties = null;
        }

        // Rows are released through the list first, while it is still referenced, and only then
        // the list itself.
        CurrencySymbols.releaseAll(rows);
        if (rows != null) {
            rows.release();
            rows = null;
        }
    }

    // Factory methods

    public static Table parse(XmlNode element, ValueHolder2 node) {
        Table cmd = new Table(element);
        // load receives the node argument.
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("a:tblGrid")) { // DrawingML
            tableGrid = TableGrid.parse(child, node);
            result = true;
        } else if (child.equalsString("a:tblPr")) { // DrawingML
            tableProperties = TableProperties.parse(child, node);
            result = true;
        } else if (child.equalsString("a:tr")) { // DrawingML
            TableRow2 tableRow = TableRow2.parse(child, node);
            CurrencySymbols.addItem(rows, tableRow, false);
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
