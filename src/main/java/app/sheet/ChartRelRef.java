/*
 * Stores the val attribute of a chart element as ref without converting it.
 */
package app.sheet;

final class ChartRelRef extends ChartGroupSimple {
    private TextBuffer3 ref = null;

    private ChartRelRef(XmlNode element) {
        super(element);
        this.ref = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.ref != null) {
            this.ref.release();
            this.ref = null;
        }
    }

    public static ChartRelRef parse(XmlNode element) {
        ChartRelRef node;
        TextBuffer3 value;
        ObjectHolder4 holder;
        node = new ChartRelRef(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        // The text is not released here because the node keeps it, and releaseChildren frees it
        // later.
        node.ref = value;
        return node;
    }
}
