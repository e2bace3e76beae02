/*
 * Builds a series formatting node from a chart element. c:extLst, c:pictureOptions and c:spPr go
 * to parsers that take the context, and c:thickness goes to a leaf parser. Unmatched children go
 * to the inherited readCategory. Only spPr is public, and the other three parts are touched here
 * only by parse and releaseChildren.
 */
package app.sheet;

final class SeriesFormat extends ChartGroupSimple {
    private ExtLstElement extLst = null;
    private ListElement pictureOptions = null;
    public ShapeProperties2 spPr = null;
    private VisibleFlag thickness = null;

    private SeriesFormat(XmlNode element) {
        super(element);
        this.extLst = null;
        this.pictureOptions = null;
        this.spPr = null;
        this.thickness = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.pictureOptions != null) {
            this.pictureOptions.release();
            this.pictureOptions = null;
        }
        if (this.spPr != null) {
            this.spPr.release();
            this.spPr = null;
        }
        if (this.thickness != null) {
            this.thickness.release();
            this.thickness = null;
        }
    }

    public static SeriesFormat parse(XmlNode element, ValueHolder2 context) {
        var format = new SeriesFormat(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:extLst")) {
                format.extLst = ExtLstElement.parse(child, context);
            } else if (child.equalsString("c:pictureOptions")) {
                format.pictureOptions = ListElement.parse(child, context);
            } else if (child.equalsString("c:spPr")) {
                format.spPr = ShapeProperties2.parse(child, context);
            } else if (child.equalsString("c:thickness")) {
                // c:thickness reads only its own element, so no context is passed. In any branch,
                // a repeated tag overwrites the earlier part.
                format.thickness = VisibleFlag.parse(child);
            } else {
                format.readCategory(child, context);
            }
        }
        return format;
    }
}
