/*
 * Wraps a column element whose content is read by the inherited readCategoryRef; it keeps no
 * fields of its own, so releaseFields is empty.
 */
package app.sheet;

final class ColumnIndex extends DrawingObjectBase {

    private ColumnIndex(XmlNode node) {
        super(node);
    }

    @Override
    public final void releaseFields() {}

    public static ColumnIndex parse(XmlNode node, ValueHolder2 parseContext) {
        ColumnIndex index = new ColumnIndex(node);
        index.readCategoryRef();
        return index;
    }

}
