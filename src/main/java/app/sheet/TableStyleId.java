/*
 * Holds the a:tableStyleId child of table properties, which TableProperties exposes publicly;
 * parse fills it by readCategoryRef rather than readSeries.
 */
package app.sheet;

final class TableStyleId extends ExtensibleElement {

    private TableStyleId(XmlNode objectNode) {
        super(objectNode);
    }

    @Override
    public final void dispose() {
    }

    // Factory methods

    public static TableStyleId parse(XmlNode element, ValueHolder2 node) {
        TableStyleId cmd = new TableStyleId(element);
        // loaded without the parse context
        cmd.readCategoryRef();
        return cmd;
    }
}
