package app.sheet;

/**
 * Keeps no typed children. parseContent processes the element with the given context.
 */
final class LayoutExtension extends ChartGroupSimple {
    private LayoutExtension(XmlElement element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static LayoutExtension parse(XmlElement element, ValueHolder2 context) {
        LayoutExtension extension;
        extension = new LayoutExtension(element);
        extension.parseContent(context);
        return extension;
    }
}
