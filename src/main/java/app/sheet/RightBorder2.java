/*
 * Holds the a:lnR child of a table cell's properties, kept by TableCellProperties in its public
 * lnR field; parse loads it through the inherited readSeries.
 */
package app.sheet;

final class RightBorder2 extends LineEffect {

    private RightBorder2(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static RightBorder2 parse(XmlNode element, ValueHolder2 node) {
        RightBorder2 cmd = new RightBorder2(element);
        cmd.readSeries(node);
        return cmd;
    }

}
