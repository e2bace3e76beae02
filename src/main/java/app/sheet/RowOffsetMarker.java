/*
 * Wraps a row offset marker element: parse builds it from the node and calls the base
 * readCategoryRef, and the traceId parameter goes unused.
 */
package app.sheet;

final class RowOffsetMarker extends DrawingObjectBase {

    private RowOffsetMarker(XmlNode xml) {
        super(xml);
    }

    @Override
    public final void dispose() {
        return;
    }

    public static RowOffsetMarker parse(XmlNode element, ValueHolder2 traceId) {
        XmlNode xml = element;
        RowOffsetMarker marker = new RowOffsetMarker(xml);

        marker.readCategoryRef();
        return marker;
    }
}
