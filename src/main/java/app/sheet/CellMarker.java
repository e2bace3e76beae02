/*
 * Builds a cell anchor marker from an XML node by scanning its children for column, column offset,
 * row and row offset elements. Each of these is parsed into its own public field. Fields that no
 * child supplies stay null, and releaseFields releases and clears whichever were set.
 */
package app.sheet;

final class CellMarker extends DrawingObjectBase {

    public ColumnIndex column;

    public ColumnOffset columnOffset;

    public RowMarker row;

    public RowOffsetMarker rowOffset;

    private CellMarker(XmlNode node) {
        super(node);

        column = null;
        columnOffset = null;
        row = null;
        rowOffset = null;
    }

    @Override
    public final void releaseFields() {
        if (null != column) {
            column.release();
            column = null;
        }
        if (null != columnOffset) {
            columnOffset.release();
            columnOffset = null;
        }
        if (null != row) {
            row.release();
            row = null;
        }
        if (null != rowOffset) {
            rowOffset.release();
            rowOffset = null;
        }
    }

    public static CellMarker parse(XmlNode node, ValueHolder2 parseContext) {
        CellMarker marker = new CellMarker(node);

        XmlNode child;
        // Children other than the four tags are skipped, and with a count of zero no field is set.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:col")) {
                marker.column = ColumnIndex.parse(child, parseContext);
            } else if (child.equalsString("xdr:colOff")) {
                marker.columnOffset = ColumnOffset.parse(child, parseContext);
            } else if (child.equalsString("xdr:row")) {
                marker.row = RowMarker.parse(child, parseContext);
            } else if (child.equalsString("xdr:rowOff")) {
                marker.rowOffset = RowOffsetMarker.parse(child, parseContext);
            }
        }

        return marker;
    }

}
