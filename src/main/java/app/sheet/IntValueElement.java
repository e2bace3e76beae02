/*
 * Keeps a single int parsed from the element's val attribute with TextBuffer3.toInt.
 */
package app.sheet;

final class IntValueElement extends ChartGroupSimple {
    public int value = 0;

    private IntValueElement(XmlNode element) {
        super(element);
        this.value = 0;
    }

    @Override
    public final void releaseChildren() {
    }

    public static IntValueElement parse(XmlNode element) {
        IntValueElement node;
        TextBuffer3 text;
        ObjectHolder4 holder;
        node = new IntValueElement(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        text = (TextBuffer3) holder.detach();
        // Without a val attribute the value keeps its initial 0. The attribute text is released
        // once converted, since the node stores only the number.
        if (text != null) { node.value = text.toInt(); }
        if (text != null) {
            text.release();
        }
        return node;
    }
}
