/*
 * Builds a node from a chart element with up to two parts, both parsed with the caller's context.
 * A c:plus child is parsed as a NumericDataSource into plus, and a c:minus child is parsed as a
 * NumericReferenceHolder into minus.
 */
package app.sheet;

final class UpDownBars extends ChartGroupSimple {
    /**
     * Both fields are public and stay null when their tag is absent, so callers must check them
     * before use.
     */
    public NumericDataSource plus = null;
    public NumericReferenceHolder minus = null;

    private UpDownBars(XmlNode element) {
        super(element);
        this.plus = null;
        this.minus = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.plus != null) {
            this.plus.release();
            this.plus = null;
        }
        if (this.minus != null) {
            this.minus.release();
            this.minus = null;
        }
    }

    public static UpDownBars parse(XmlNode element, ValueHolder2 context) {
        var bars = new UpDownBars(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:plus")) {
                bars.plus = NumericDataSource.parse(child, context);
            } else if (child.equalsString("c:minus")) {
                bars.minus = NumericReferenceHolder.parse(child, context);
            } else {
                // Any other child is given to the inherited readCategory with the same context.
                bars.readCategory(child, context);
            }
        }
        return bars;
    }
}
