/*
 * Wraps a row marker element: parse builds it from the node and calls the base readCategoryRef on
 * it, and the trace argument is not used.
 */
package app.sheet;

final class RowMarker extends DrawingObjectBase {

    private RowMarker(XmlNode xml) {
        super(xml);
    }

    @Override
    public final void dispose() {
        return;
    }

    public static RowMarker parse(XmlNode element, ValueHolder2 traceId) {
        XmlNode xml = element;
        RowMarker marker = new RowMarker(xml);

        marker.readCategoryRef();
        return marker;
    }
}
