/*
 * Parses a cell marker element into four parts: column, column offset, row and row offset, each
 * filled from one matching child. parse walks the direct children once and hands each recognized
 * element to that part's parser along with the caller's context. Unknown children are skipped, and
 * a missing child leaves its field null. dispose releases and clears each part that is set.
 */
package app.sheet;

final class CellMarker2 extends DrawingObjectBase {

    public ColumnIndex column = null;
    public ColumnOffset columnOffset = null;
    public RowMarker row = null;
    public RowOffsetMarker rowOffset = null;

    private CellMarker2(XmlNode xml) {
        super(xml);
        column = null;
        columnOffset = null;
        row = null;
        rowOffset = null;
    }

    @Override
    public final void dispose() {
        if (column != null) {
            column.release();
            column = null;
        }
        if (columnOffset != null) {
            columnOffset.release();
            columnOffset = null;
        }
        if (row != null) {
            row.release();
            row = null;
        }
        if (rowOffset != null) {
            rowOffset.release();
            rowOffset = null;
        }
        return;
    }

    public static CellMarker2 parse(XmlNode element, ValueHolder2 context) {
        XmlNode xml = element;
        CellMarker2 marker = new CellMarker2(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // If a child name appears twice, the later element's result replaces the earlier one in
        // the field.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:col")) {
                XmlNode element4 = element3;

                marker.column = ColumnIndex.parse(element4, context);
            } else if (element3.equalsString("xdr:colOff")) {
                XmlNode element5 = element3;

                marker.columnOffset = ColumnOffset.parse(element5, context);
            } else if (element3.equalsString("xdr:row")) {
                XmlNode element6 = element3;

                marker.row = RowMarker.parse(element6, context);
            } else if (element3.equalsString("xdr:rowOff")) {
                XmlNode element7 = element3;

                marker.rowOffset = RowOffsetMarker.parse(element7, context);
            }
        }
        return marker;
    }
}
