/*
 * Parses a label offset element by reading its val attribute. The text is released before return,
 * and the node keeps only its element.
 */
package app.sheet;

final class LabelOffset extends ChartGroupSimple {
    private LabelOffset(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static LabelOffset parse(XmlNode element) {
        LabelOffset node;
        TextBuffer3 value;
        ObjectHolder4 holder;
        node = new LabelOffset(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        if (value != null) { value.toInt(); }
        // Release happens only when detach returned text, so an element without val is accepted.
        if (value != null) {
            value.release();
        }
        return node;
    }
}
