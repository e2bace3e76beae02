/*
 * Holds the a:lnT child of a table cell's properties, kept by TableCellProperties in its public
 * lnT field; parse loads it through readSeries.
 */
package app.sheet;

final class TopBorder extends LineEffect {

    private TopBorder(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static TopBorder parse(XmlNode element, ValueHolder2 node) {
        TopBorder cmd = new TopBorder(element);
        cmd.readSeries(node);
        return cmd;
    }

}
