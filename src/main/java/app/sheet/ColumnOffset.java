/*
 * Wraps a column offset element, reading its content through the inherited readCategoryRef during
 * parse and keeping no fields to release.
 */
package app.sheet;

final class ColumnOffset extends DrawingObjectBase {

    private ColumnOffset(XmlNode node) {
        super(node);
    }

    @Override
    public final void releaseFields() {}

    public static ColumnOffset parse(XmlNode node, ValueHolder2 parseContext) {
        ColumnOffset offset = new ColumnOffset(node);
        offset.readCategoryRef();
        return offset;
    }

}
