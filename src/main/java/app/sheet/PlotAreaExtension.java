/*
 * Wraps a plot area extension element: parse creates it and calls the inherited readSeries with
 * the given context. It owns nothing, so releaseChildren is empty.
 */
package app.sheet;

final class PlotAreaExtension extends ChartGroupSimple {
    private PlotAreaExtension(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static PlotAreaExtension parse(XmlNode element, ValueHolder2 context) {
        PlotAreaExtension extension;
        extension = new PlotAreaExtension(element);
        extension.readSeries(context);
        return extension;
    }
}
