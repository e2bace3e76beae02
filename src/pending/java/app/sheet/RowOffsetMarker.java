package app.sheet;

final class RowOffsetMarker extends DrawingObjectBase {

    private RowOffsetMarker(XmlElement xml) {
        super(xml);
    }

    @Override
    public final void dispose() {
        return;
    }

    /**
     * traceId is accepted for a uniform signature but is never used.
     */
    public static RowOffsetMarker parse(XmlElement element, ValueHolder2 traceId) {
        XmlElement xml = element;
        RowOffsetMarker marker = new RowOffsetMarker(xml);

        marker.initialize();
        return marker;
    }
}
