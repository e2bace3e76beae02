/*
 * Wraps a layout extension element: parse creates the node and passes the caller's context to the
 * inherited readSeries. There are no owned parts, so releaseChildren does nothing.
 */
package app.sheet;

final class LayoutExtension extends ChartGroupSimple {
    private LayoutExtension(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static LayoutExtension parse(XmlNode element, ValueHolder2 context) {
        LayoutExtension extension;
        extension = new LayoutExtension(element);
        extension.readSeries(context);
        return extension;
    }
}
