/*
 * Wraps an axis extension element: parse builds the node and then calls the inherited readSeries
 * with the caller's context. It holds no parts of its own, so releaseChildren is empty.
 */
package app.sheet;

final class AxisExtension extends ChartGroupSimple {
    private AxisExtension(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static AxisExtension parse(XmlNode element, ValueHolder2 context) {
        AxisExtension extension;
        extension = new AxisExtension(element);
        extension.readSeries(context);
        return extension;
    }
}
