/*
 * Wraps a chart extension element: parse builds the node and then hands the caller's context to
 * the inherited readSeries. No parts are held, so releaseChildren is empty.
 */
package app.sheet;

final class ChartExtension extends ChartGroupSimple {
    private ChartExtension(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static ChartExtension parse(XmlNode element, ValueHolder2 context) {
        ChartExtension extension;
        extension = new ChartExtension(element);
        extension.readSeries(context);
        return extension;
    }
}
