/*
 * Lists the a:gridCol columns of a table grid: each such child is parsed into a GridCol and added
 * to gridCols, and other children go to ExtensibleElement. Table builds the grid from a:tblGrid;
 * dispose releases each column and then the list.
 */
package app.sheet;

final class TableGrid extends ExtensibleElement {

    // elements:
    private ObjectList gridCols = null;

    private TableGrid(XmlNode objectNode) {
        super(objectNode);
        // Created empty up front so the first a:gridCol can be added while readSeries runs.
        gridCols = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {

        CurrencySymbols.releaseAll(gridCols);
        if (gridCols != null) {
            gridCols.release();
            gridCols = null;
        }
    }

    // Factory methods

    public static TableGrid parse(XmlNode element, ValueHolder2 node) {
        TableGrid cmd = new TableGrid(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("a:gridCol")) { // DrawingML
            GridCol gridCol = GridCol.parse(child, node);
            CurrencySymbols.addItem(gridCols, gridCol, false);
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
