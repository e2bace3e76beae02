/*
 * Holds the a:lnBlToTr child of a table cell's properties, which TableCellProperties keeps as
 * diagonalBottom; parse fills it through the inherited readSeries.
 */
package app.sheet;

final class DiagonalBottomBorder extends LineEffect {

    private DiagonalBottomBorder(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static DiagonalBottomBorder parse(XmlNode element, ValueHolder2 node) {
        DiagonalBottomBorder cmd = new DiagonalBottomBorder(element);
        cmd.readSeries(node);
        return cmd;
    }

}
