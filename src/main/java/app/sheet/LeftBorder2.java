/*
 * Holds the a:lnL child of a table cell's properties, kept by TableCellProperties in its public
 * lnL field; parse loads it through readSeries.
 */
package app.sheet;

final class LeftBorder2 extends LineEffect {

    private LeftBorder2(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static LeftBorder2 parse(XmlNode element, ValueHolder2 node) {
        LeftBorder2 cmd = new LeftBorder2(element);
        cmd.readSeries(node);
        return cmd;
    }

}
