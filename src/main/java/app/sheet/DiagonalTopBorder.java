/*
 * Holds the a:lnTlToBr child of a table cell's properties, which TableCellProperties keeps as
 * diagonalTop; parse fills it through the inherited readSeries.
 */
package app.sheet;

final class DiagonalTopBorder extends LineEffect {

    private DiagonalTopBorder(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static DiagonalTopBorder parse(XmlNode element, ValueHolder2 node) {
        DiagonalTopBorder cmd = new DiagonalTopBorder(element);
        cmd.readSeries(node);
        return cmd;
    }

}
