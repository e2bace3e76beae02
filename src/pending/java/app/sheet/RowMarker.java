package app.sheet;

final class RowMarker extends DrawingObjectBase {

    private RowMarker(XmlElement xml) {
        super(xml);
    }

    @Override
    public final void dispose() {
        return;
    }

    /**
     * traceId is accepted for a uniform signature but is never used.
     */
    public static RowMarker parse(XmlElement element, ValueHolder2 traceId) {
        XmlElement xml = element;
        RowMarker marker = new RowMarker(xml);

        marker.initialize();
        return marker;
    }
}
