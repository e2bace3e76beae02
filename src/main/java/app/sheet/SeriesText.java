/*
 * Holds a series text node: parse defers to the inherited readSeries, and readCategory stores
 * c:extLst, c:f and c:strCache children, returning true for each and deferring the rest to the
 * superclass. getValue then reads the first cached string point. The three fields are owned here
 * and freed by releaseChildren.
 */
package app.sheet;

final class SeriesText extends ChartGroupSimple {

    private SeriesText(XmlNode xmlelement) {
        super(xmlelement);
        extLst = null;
        formula = null;
        strCache = null;
    }

    @Override
    public final void releaseChildren() {
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (formula != null) {
            formula.release();
            formula = null;
        }
        if (strCache != null) {
            strCache.release();
            strCache = null;
        }
    }

    public static SeriesText parse(XmlNode xmlelement, ValueHolder2 valueHolder2) {
        SeriesText seriesText = new SeriesText(xmlelement);
        seriesText.readSeries(valueHolder2);
        return seriesText;
    }

    @Override
    public final boolean readCategory(XmlNode xmlelement, ValueHolder2 valueHolder2) {
        if (((ShapeProps) xmlelement).equalsString("c:extLst")) {
            extLst = ExtLstElement.parse(xmlelement, valueHolder2);
            return true;
        } else
        if (((ShapeProps) xmlelement).equalsString("c:f")) {
            formula = ChartLinkRef.parse(xmlelement);
            return true;
        } else
        if (((ShapeProps) xmlelement).equalsString("c:strCache")) {
            strCache = StringCache2.parse(xmlelement, valueHolder2);
            return true;
        } else {
            return super.readCategory(xmlelement, valueHolder2);
        }
    }

    // text of the first cached point, or null
    public final TextBuffer3 getValue() {
        AxisIndexRef axisIndexRef;
        TextBuffer3 textBuffer3 = null;

        if (strCache == null) {
            return null;
        }
        // Point 0 is the first c:pt of the cache, since StringCache2 appends points in document
        // order; when itemAt finds no point the method returns null.
        axisIndexRef = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) strCache.points, 0);
        if (axisIndexRef != null) {
            // retain gives the caller its own reference to the text, which the caller must
            // release; the cache keeps its reference.
            textBuffer3 = axisIndexRef.data.value == null ? null : (TextBuffer3)axisIndexRef.data.value.retain();
        }
        return textBuffer3;
    }

    private ExtLstElement extLst;
    private ChartLinkRef formula;
    public StringCache2 strCache;
}
