/*
 * Represents one a:gridCol entry, built by TableGrid while it reads its children; the only
 * attribute kept is w, stored as text in width and released in dispose.
 */
package app.sheet;

final class GridCol extends ExtensibleElement {

    // attributes:

    private TextBuffer3 width = null;

    private GridCol(XmlNode objectNode) {
        super(objectNode);
        width = null;
    }

    @Override
    public final void dispose() {
        if (width != null) {
            width.release();
            width = null;
        }
    }

    // Factory methods

    public static GridCol parse(XmlNode element, ValueHolder2 node) {
        GridCol cmd = new GridCol(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        // The attribute is matched by its short name w and stored as a TextBuffer3; nothing here
        // converts it to a number.
        if (child.equalsString("w")) {
            width = child.getText(true);

            result = true;
        } else {
            result = super.readValue(child, node);
        }

        return result;
    }

}
