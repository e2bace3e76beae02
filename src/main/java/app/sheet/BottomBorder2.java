/*
 * Holds the a:lnB child of a table cell's properties, kept by TableCellProperties in its public
 * lnB field; parse loads it through the inherited readSeries.
 */
package app.sheet;

final class BottomBorder2 extends LineEffect {

    private BottomBorder2(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static BottomBorder2 parse(XmlNode element, ValueHolder2 node) {
        BottomBorder2 cmd = new BottomBorder2(element);
        cmd.readSeries(node);
        return cmd;
    }

}
