/*
 * Represents an extension list element. parse builds the node and hands the caller's context to
 * the inherited readSeries, and nothing is held that needs release.
 */
package app.sheet;

final class ExtLstElement extends ChartGroupSimple {
    private ExtLstElement(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static ExtLstElement parse(XmlNode element, ValueHolder2 context) {
        ExtLstElement node;
        node = new ExtLstElement(element);
        node.readSeries(context);
        return node;
    }
}
