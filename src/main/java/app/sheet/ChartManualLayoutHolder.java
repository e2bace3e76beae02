/*
 * Builds a layout node from a chart element. c:extLst goes to ExtLstElement and c:manualLayout
 * goes to ManualLayout, both with the caller's context, and any other child goes to the inherited
 * readCategory. releaseChildren frees both parts, and a repeated tag replaces the earlier part in
 * its field.
 */
package app.sheet;

final class ChartManualLayoutHolder extends ChartGroupSimple {
    private ExtLstElement extLst = null;
    /**
     * manualLayout is public and is null when the element has no c:manualLayout child, so callers
     * must check it.
     */
    public ManualLayout manualLayout = null;

    private ChartManualLayoutHolder(XmlNode element) {
        super(element);
        this.extLst = null;
        this.manualLayout = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.manualLayout != null) {
            this.manualLayout.release();
            this.manualLayout = null;
        }
    }

    public static ChartManualLayoutHolder parse(XmlNode element, ValueHolder2 context) {
        var layout = new ChartManualLayoutHolder(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:extLst")) {
                layout.extLst = ExtLstElement.parse(child, context);
            } else if (child.equalsString("c:manualLayout")) {
                layout.manualLayout = ManualLayout.parse(child, context);
            } else {
                layout.readCategory(child, context);
            }
        }
        return layout;
    }
}
