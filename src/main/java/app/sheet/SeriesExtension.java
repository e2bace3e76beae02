/*
 * Wraps a series extension element: after construction, parse calls the inherited readSeries with
 * the caller's context. No parts are stored, so releaseChildren is empty.
 */
package app.sheet;

final class SeriesExtension extends ChartGroupSimple {
    private SeriesExtension(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static SeriesExtension parse(XmlNode element, ValueHolder2 context) {
        SeriesExtension extension;
        extension = new SeriesExtension(element);
        extension.readSeries(context);
        return extension;
    }
}
