/*
 * Reads a chart reference element: the r:id attribute becomes relId, and a c:autoUpdate child is
 * parsed into autoUpdate. Every other child goes to the inherited readCategory with the context.
 */
package app.sheet;

final class ChartReference extends ChartGroupSimple {
    private TextBuffer3 relId = null;
    private ChartValueNodeC autoUpdate = null;

    private ChartReference(XmlNode element) {
        super(element);
        this.relId = null;
        this.autoUpdate = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.relId != null) {
            this.relId.release();
            this.relId = null;
        }
        if (this.autoUpdate != null) {
            this.autoUpdate.release();
            this.autoUpdate = null;
        }
    }

    public static ChartReference parse(XmlNode element, ValueHolder2 context) {
        var reference = new ChartReference(element);
        ObjectHolder4 holder;
        holder = new ObjectHolder4();
        element.readAttribute("r:id", holder);
        // Unlike the single-value leaf parsers, this code keeps the detached attribute text
        // instead of releasing it, so the node owns it until releaseChildren frees it. relId stays
        // null if detach returns nothing.
        reference.relId = (TextBuffer3) holder.detach();
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:autoUpdate")) {
                reference.autoUpdate = ChartValueNodeC.parse(child);
            } else {
                reference.readCategory(child, context);
            }
        }
        return reference;
    }
}
