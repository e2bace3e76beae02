/*
 * Wraps an inline a:tableStyle child of table properties, stored by TableProperties in its
 * tableStyle field; parse reads it with readSeries and the given context, keeping no data of its
 * own.
 */
package app.sheet;

/**
 * DrawingML "a:tableStyle" element
 */
final class TableStyle2 extends ExtensibleElement {

    private TableStyle2(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static TableStyle2 parse(XmlNode element, ValueHolder2 node) {
        TableStyle2 cmd = new TableStyle2(element);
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

        // Children other than the one literal name go to ExtensibleElement, which keeps an extLst
        // child.
        if (child.equalsString("xxx:xxx")) {
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
