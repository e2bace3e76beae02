/*
 * Holds an XML element with no parsed children, so releaseChildren has nothing to free.
 */
package app.sheet;

final class ChartEmptyNode extends ChartGroupSimple {
    private ChartEmptyNode(XmlNode node) {
        super(node);
    }

    @Override
    public final void releaseChildren() {
    }
}
