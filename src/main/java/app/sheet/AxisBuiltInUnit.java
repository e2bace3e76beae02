/*
 * Wraps a chart element and keeps its c:builtInUnit child as its one part, parsed by
 * ChartSeriesNode.parse with the caller's context. parse scans the direct children in order, and
 * releaseChildren frees that part and clears the field.
 */
package app.sheet;

final class AxisBuiltInUnit extends ChartGroupSimple {
    public ChartSeriesNode builtInUnit = null;

    private AxisBuiltInUnit(XmlNode element) {
        super(element);
        this.builtInUnit = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.builtInUnit != null) {
            this.builtInUnit.release();
            this.builtInUnit = null;
        }
    }

    public static AxisBuiltInUnit parse(XmlNode element, ValueHolder2 context) {
        var node = new AxisBuiltInUnit(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            // All other children are skipped. If several c:builtInUnit children appear, the part
            // parsed from the last one stays in the field.
            if (child.equalsString("c:builtInUnit")) {
                node.builtInUnit = ChartSeriesNode.parse(child, context);
            }
        }
        return node;
    }
}
