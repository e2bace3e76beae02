/*
 * Wraps an XML element that carries no parsed parts, so releaseChildren frees nothing.
 */
package app.sheet;

final class ChartEmptyElement extends ChartGroupSimple {
    private ChartEmptyElement(XmlNode node) {
        super(node);
    }

    @Override
    public final void releaseChildren() {
    }
}
