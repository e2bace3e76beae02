/*
 * Parses a chart text element whose only recognised child is c:spPr, stored as a ShapeProperties2
 * part. Every unmatched child is passed with the same context to the inherited readCategory.
 */
package app.sheet;

final class ChartTextSpPr extends ChartGroupSimple {
    private ShapeProperties2 spPr = null;

    private ChartTextSpPr(XmlNode element) {
        super(element);
        this.spPr = null;
    }

    @Override
    public final void releaseChildren() {
        // The shape properties part is owned by this node, and nulling it keeps a second
        // releaseChildren from freeing it twice.
        if (this.spPr != null) {
            this.spPr.release();
            this.spPr = null;
        }
    }

    public static ChartTextSpPr parse(XmlNode element, ValueHolder2 context) {
        ChartTextSpPr node;
        node = new ChartTextSpPr(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:spPr")) {
                // Children are visited in document order, so the last c:spPr seen is the one left
                // in spPr.
                node.spPr = ShapeProperties2.parse(child, context);
            } else {
                node.readCategory(child, context);
            }
        }
        return node;
    }
}
