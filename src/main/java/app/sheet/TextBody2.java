/*
 * Collects a text body's children. Body properties and list style are each kept as a single raw
 * holder, and every paragraph is added in order to a list. read walks the node's child list
 * directly and ignores other children. onRelease frees the holders, each paragraph and then the
 * list itself.
 */
package app.sheet;

final class TextBody2
extends PassthroughRecord {
    private SeriesDataHolder bodyProps = null;

    private SeriesDataHolder listStyle = null;
    private ObjectList paragraphs = null;
    private TextBody2(XmlNode xmlNode) {
        super(xmlNode);
        // The list is created up front so read can append paragraphs without a null check.
        this.paragraphs = CurrencySymbols.createList();
    }
    @Override
    public final void onRelease() {
        if (this.bodyProps != null) {
            this.bodyProps.release();
            this.bodyProps = null;
        }
        if (this.listStyle != null) {
            this.listStyle.release();
            this.listStyle = null;
        }
        // Paragraph items are released before the list that holds them.
        CurrencySymbols.releaseAll(this.paragraphs);
        if (this.paragraphs != null) {
            this.paragraphs.release();
            this.paragraphs = null;
        }
    }

    public static TextBody2 read(XmlNode xmlNode) {
        TextBody2 body = new TextBody2(xmlNode);
        ObjectList children = xmlNode.children;
        int count = CurrencySymbols.sizeOrZero(children);
        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (child.equalsString("a:bodyPr")) {
                body.bodyProps = new SeriesDataHolder(child);
                continue;
            }
            if (child.equalsString("a:lstStyle")) {
                body.listStyle = new SeriesDataHolder(child);
                continue;
            }
            // Paragraphs keep their document order. A repeated bodyPr or lstStyle keeps only the
            // last one.
            if (!child.equalsString("a:p")) continue;
            SeriesDataHolder para = new SeriesDataHolder(child);
            CurrencySymbols.addItem(body.paragraphs, para, false);
        }
        return body;
    }
}
