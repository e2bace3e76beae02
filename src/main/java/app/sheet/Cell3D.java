/*
 * Wraps the a:cell3D child of table cell properties, which TableCellProperties keeps in its
 * private cell3D field; parse loads it through readSeries with the given context and keeps no data
 * of its own.
 */
package app.sheet;

/**
 * DrawingML "a:cell3D" element
 */
final class Cell3D extends ExtensibleElement {

    private Cell3D(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static Cell3D parse(XmlNode element, ValueHolder2 node) {
        Cell3D cmd = new Cell3D(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("xxx")) {
            result = true;
        } else {
            result = super.readValue(child, node);
        }

        return result;
    }

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        // Apart from the one literal name, child elements go to ExtensibleElement, which keeps an
        // extLst child.
        if (child.equalsString("xxx:xxx")) {
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
