/*
 * Wraps the a:headers child of table cell properties, which TableCellProperties keeps in its
 * private headers field; parse loads it through readSeries with the given context and keeps no
 * data of its own.
 */
package app.sheet;

/**
 * DrawingML "a:headers" element
 */
final class Headers extends ExtensibleElement {

    private Headers(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static Headers parse(XmlNode element, ValueHolder2 node) {
        Headers cmd = new Headers(element);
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

        // Beyond the one literal name, child elements fall to ExtensibleElement, which keeps an
        // extLst child.
        if (child.equalsString("xxx:xxx")) {
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
